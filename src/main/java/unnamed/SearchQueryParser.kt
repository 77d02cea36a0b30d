/*
 * Query.matches folds a text the same way parse folds the input, with locale lower case and then
 * TextNormalizer, so terms and text are compared in the same form.
 */
package unnamed

/**
 * Turns a search input into terms: lower case in [AppLocale.locale], marks removed by
 * [TextNormalizer], split on whitespace, each term once.
 */
object SearchQueryParser {

    enum class Mode {
        /**
         * A text matches when its folded, lower-case form contains every term.
         */
        US_ASCII_MATCH_ALL
    }

    class Query(val terms: Array<String>, val mode: Mode, val books: Array<BibleBook>) {
        /**
         * The terms, as the words to highlight in the results.
         */
        val words: Array<String>
            get() = terms

        fun matches(text: String): Boolean {
            // Terms match as substrings, in any order: the terms [a, b] match "B then a".
            val folded = TextNormalizer.normalize(text.lowercase(AppLocale.locale))
            return when (mode) {
                Mode.US_ASCII_MATCH_ALL -> terms.all { folded.contains(it) }
            }
        }
    }

    @JvmStatic
    fun parse(input: String): Array<String> {
        // Splitting input that starts with whitespace leaves an empty first piece, which the
        // filter drops, so "  a  a b" gives [a, b].
        return TextNormalizer.normalize(input.lowercase(AppLocale.locale))
            .split(Regex("\\s+"))
            .filter { it.isNotEmpty() }
            .distinct()
            .toTypedArray()
    }
}
