/*
 * A static helper that reads the current reader style through BookmarkSort. It picks AppTheme_Dark
 * when that style's background counts as dark, and AppTheme otherwise.
 */
package unnamed;

import android.app.Activity;

import org.syretra.app.ugb.statenvertaling.R;

/**
 * Sets the activity theme to match the reader's day or night text style.
 */
public final class ThemeHelper {

    private ThemeHelper() {
    }

    /**
     * Call before super.onCreate.
     */
    public static void apply(Activity activity) {
        boolean dark = new BookmarkSort(activity).getStyle().isNightMode();
        activity.setTheme(dark ? R.style.AppTheme_Dark : R.style.AppTheme);
    }
}
