/*
 * Stores each language's book names as pipe-separated strings and expands them on request. A table
 * is chosen by Locale.language alone, so any region or variant of "en" or "nl" uses the same
 * table, and isSupported tests the same key. getNames splits every entry on '|' into a fresh array
 * whose index matches the book's position in the table.
 */
package unnamed

import java.util.Locale

/**
 * Book names a search input may name, per language: for each book of
 * [BibleBook.PROTESTANT_BOOKS], in that order, its names in lower case without marks.
 */
object BookNameTable {

    /**
     * Both tables hold 66 entries. An entry's position is its only link to a book, so inserting or
     * dropping one shifts every later book.
     */
    private val tables = mapOf(
        "en" to arrayOf(
            "genesis|gen", "exodus|exod", "leviticus|lev", "numbers|num", "deuteronomy|deut",
            "joshua|josh", "judges|judg", "ruth", "1 samuel|1 sam", "2 samuel|2 sam",
            "1 kings", "2 kings", "1 chronicles|1 chron", "2 chronicles|2 chron",
            "ezra", "nehemiah|neh", "esther|esth", "job",
            "psalms|psalm|ps", "proverbs|prov", "ecclesiastes|eccl", "song of songs|song of solomon",
            "isaiah|isa", "jeremiah|jer", "lamentations|lam", "ezekiel|ezek",
            "daniel|dan", "hosea|hos", "joel", "amos",
            "obadiah|obad", "jonah", "micah|mic", "nahum|nah",
            "habakkuk|hab", "zephaniah|zeph", "haggai|hag", "zechariah|zech",
            "malachi|mal",
            "matthew|matt", "mark", "luke", "john",
            "acts", "romans|rom", "1 corinthians|1 cor", "2 corinthians|2 cor",
            "galatians|gal", "ephesians|eph", "philippians|phil", "colossians|col",
            "1 thessalonians|1 thess", "2 thessalonians|2 thess", "1 timothy|1 tim", "2 timothy|2 tim",
            "titus", "philemon|philem", "hebrews|heb", "james",
            "1 peter|1 pet", "2 peter|2 pet", "1 john", "2 john",
            "3 john", "jude", "revelation|rev"),
        "nl" to arrayOf(
            "genesis", "exodus", "leviticus", "numeri", "deuteronomium",
            "jozua", "richteren|rechters", "ruth", "1 samuel", "2 samuel",
            "1 koningen", "2 koningen", "1 kronieken", "2 kronieken",
            "ezra", "nehemia", "ester|esther", "job",
            "psalmen|psalm", "spreuken", "prediker", "hooglied",
            "jesaja", "jeremia", "klaagliederen", "ezechiel",
            "daniel", "hosea", "joel", "amos",
            "obadja", "jona", "micha", "nahum",
            "habakuk", "sefanja|zefanja", "haggai", "zacharia",
            "maleachi",
            "matteus|mattheus", "marcus|markus", "lucas|lukas", "johannes",
            "handelingen", "romeinen", "1 korintiers|1 korinthiers", "2 korintiers|2 korinthiers",
            "galaten", "efeziers", "filippenzen", "kolossenzen",
            "1 tessalonicenzen|1 thessalonicenzen", "2 tessalonicenzen|2 thessalonicenzen",
            "1 timoteus|1 timotheus", "2 timoteus|2 timotheus",
            "titus", "filemon", "hebreeen", "jakobus",
            "1 petrus", "2 petrus", "1 johannes", "2 johannes",
            "3 johannes", "judas", "openbaring|openbaringen")
    )

    fun isSupported(locale: Locale): Boolean = tables.containsKey(locale.language)

    /**
     * The names of each book, first the full name; empty when the language is not supported.
     */
    fun getNames(locale: Locale): Array<Array<String>> {
        // An unsupported language gives an empty array, not null, so callers can iterate without a
        // check.
        val table = tables[locale.language] ?: return emptyArray()
        // For example, "psalms|psalm|ps" becomes [psalms, psalm, ps] and "ruth" becomes [ruth].
        // New arrays are built on each call, so callers may change them without touching the
        // table.
        return Array(table.size) { table[it].split('|').toTypedArray() }
    }
}
