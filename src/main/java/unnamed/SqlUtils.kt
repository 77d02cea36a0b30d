package unnamed

/**
 * Helpers for values written to SQLite.
 */
object SqlUtils {

    /**
     * Makes text safe to store and read back: null becomes "" (readers trim the stored text) and
     * NUL characters, which cut SQLite text short, are removed.
     */
    @JvmStatic
    fun escape(text: String?): String = text?.replace("\u0000", "") ?: ""
}
