/*
 * An immutable record of one style range; TextBuffer creates these with start and end read off the
 * length of its output.
 */
package unnamed;

/**
 * An inline style over part of a parsed text. start and end are offsets into that text, both
 * inclusive.
 */
public final class StyleSpanInfo {

    /**
     * Renderers map these by ordinal: 0 bold, 1 italic, 3 underline, 4 italic in the accent
     * colour; WORD_LIST (2) marks glossary words and has no style.
     */
    public enum Type {
        BOLD,
        ITALIC,
        WORD_LIST,
        UNDERLINE,
        ADDED
    }

    public final Type type;
    public final int start;
    public final int end;

    public StyleSpanInfo(Type type, int start, int end) {
        this.type = type;
        this.start = start;
        this.end = end;
    }

    @Override
    public String toString() {
        // Prints, e.g., BOLD[0..3] for bold over the first four characters, end included.
        return type + "[" + start + ".." + end + "]";
    }
}
