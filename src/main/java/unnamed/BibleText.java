/*
 * Defines how passages are loaded: a BibleText reaches book contents only through its
 * BibleTextSource, via openReader or openBookReader. Subclasses implement chapter listing, chapter
 * lookup and parsing into a BibleTextData. Some queries report on the book or reference looked up
 * most recently, so they are meaningful only after a lookup. Errors surface as the unchecked
 * ParseException.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Reads Bible text from a {@link BibleTextSource}: the chapters of a book, the bounds of a
 * reference, and a parsed passage.
 */
public abstract class BibleText {

    /**
     * A parse failure: the text could not be read or a line could not be parsed.
     */
    public static class ParseException extends RuntimeException {
        public ParseException(String message) {
            super(message);
        }

        public ParseException(Throwable cause) {
            super(cause);
        }
    }

    /**
     * The result of a parse: the render list (nodes), the verses and headings (verses), the status
     * (0 OK, 1 not found, 2 read or parse error) and the range that was parsed.
     */
    public static class BibleTextData {
        /**
         * The render list, also read as elements.
         */
        public final ArrayList<TextNode> nodes = new ArrayList<>();
        /**
         * elements here and items below are the same list objects as nodes and verses, so changes
         * made through either name show in both.
         */
        public final ArrayList<TextNode> elements = nodes;

        /**
         * Verses and headings in text order, also read as items.
         */
        public final ArrayList<BibleDataVerse> verses = new ArrayList<>();
        public final ArrayList<BibleDataVerse> items = verses;

        /**
         * Defaults to 0, so a result counts as OK until the parser sets another code.
         */
        public int status = 0;

        /**
         * The index in nodes a renderer starts from; 0 for parsed text.
         */
        public int startIndex = 0;

        /**
         * The parsed range; the parser sets location and verse to the same reference.
         */
        public ParcelableBibleReference range;
        public ParcelableBibleReference location;
        public ParcelableBibleReference verse;

        public ArrayList<TextNode> getChildren() {
            return nodes;
        }

        public boolean isEmpty() {
            // Looks at nodes only; verses are not checked.
            return nodes.isEmpty();
        }
    }

    /**
     * Set once at construction and used for every read.
     */
    public final BibleTextSource source;

    public BibleText(BibleTextSource source) {
        this.source = source;
    }

    /**
     * Opens the book of the reference for reading.
     */
    public VerseLineReader openReader(VerseRef reference) {
        // Only the book is used; chapter and verse do not change what is opened.
        return openBookReader(reference.book);
    }

    public VerseLineReader openBookReader(BibleBook book) {
        return source.openBook(book);
    }

    /**
     * The highest chapter of the book last looked up.
     */
    public abstract int getFirstChapter();

    /**
     * Whether the chapter of the reference last looked up exists.
     */
    public abstract boolean hasStartVerse();

    /**
     * Whether the verse of the reference last looked up exists.
     */
    public abstract boolean hasEndVerse();

    public abstract ArrayList<Chapter> readChapters(BibleBook book);

    /**
     * The number of the chapter labelled chapterName, or -1.
     */
    public abstract int findLastVerse(BibleBook book, String chapterName) throws ParseException;

    public abstract BibleTextData parse(ParcelableBibleReference reference, int parseHow);
}
