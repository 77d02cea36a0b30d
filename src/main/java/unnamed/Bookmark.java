/*
 * An immutable value that pairs a verse with its text and colour; getVerseRef and getReference
 * both return the same verse. All fields are final, so a changed colour needs a new Bookmark.
 */
package unnamed;

/**
 * A coloured mark on one verse, with the verse text it was made on.
 */
public final class Bookmark {
    public final VerseRef verse;
    public final String text;
    public final int color;

    public Bookmark(VerseRef verse, String text, int color) {
        this.verse = verse;
        this.text = text;
        this.color = color;
    }

    /**
     * Without a colour, as when only the verse matters (removal).
     */
    public Bookmark(VerseRef verse, String text) {
        this(verse, text, 0);
    }

    public VerseRef getVerseRef() {
        return verse;
    }

    public VerseRef getReference() {
        return verse;
    }
}
