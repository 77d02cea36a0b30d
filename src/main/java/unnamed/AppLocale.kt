/*
 * Exposes one fixed locale as a static Java field through @JvmField.
 */
package unnamed

import java.util.Locale

/**
 * The language of the Bible text, for changing the case of its words and of search terms.
 */
object AppLocale {
    @JvmField
    val locale: Locale = Locale("nl", "NL")
}
