/*
 * get reads the context's resource configuration on each call and wraps its primary locale.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import java.util.Locale;

/**
 * The primary locale a context's resources are configured for.
 */
public final class LocaleHolder {
    public final Locale locale;

    public LocaleHolder(Locale locale) {
        this.locale = locale;
    }

    @SuppressWarnings("deprecation")
    public static LocaleHolder get(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        // From Android N the configuration holds a locale list whose first entry is the primary
        // one; older versions have only the single deprecated field.
        return new LocaleHolder(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? configuration.getLocales().get(0) : configuration.locale);
    }
}
