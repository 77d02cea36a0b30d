/*
 * Switches an activity's resources to the language that App.getLanguage2 returns. Only the
 * language codes are compared, so a country difference alone never causes an update. The current
 * configuration is copied before its locale is changed, and the resources are updated only when
 * the languages differ.
 */
package unnamed;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

import org.syretra.jongbloed.library.App;

/**
 * Prepares an activity before its onCreate: applies the preferred app language to its resources.
 */
public final class ActivitySetup {

    private ActivitySetup() {
    }

    public static void apply(Activity activity) {
        Locale locale = new Locale(App.getLanguage2(activity));
        Resources resources = activity.getResources();
        Configuration configuration = resources.getConfiguration();
        if (!locale.getLanguage().equals(configuration.locale.getLanguage())) {
            Configuration updated = new Configuration(configuration);
            updated.setLocale(locale);
            resources.updateConfiguration(updated, resources.getDisplayMetrics());
        }
    }
}
