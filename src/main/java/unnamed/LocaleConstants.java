/*
 * UPPERCASE is read once, when the class loads, so a later change of the default locale is not
 * followed.
 */
package unnamed;

import java.util.Locale;

/**
 * Locales the views use for case changes.
 */
public final class LocaleConstants {

    /**
     * Upper-casing follows the device language.
     */
    public static final Locale UPPERCASE = Locale.getDefault();

    private LocaleConstants() {
    }
}
