/*
 * Text node naming a slice of a verse's text by start and end index, plus style spans that the
 * renderer applies relative to the slice start.
 */
package unnamed;

import java.util.HashSet;

public class TextRange implements TextNode {
    public final int end;
    public final int start;
    public final BibleDataVerse source;
    public final HashSet<StyleSpanInfo> spans;

    public TextRange(BibleDataVerse bibleDataVerse, int startPos, int endPos) {
        this.spans = new HashSet<>();
        this.end = endPos;
        this.start = startPos;
        this.source = bibleDataVerse;
    }

    public final String getText() {
        // A null source or indices out of range yield an empty string instead of an exception.
        try {
            return this.source == null
                    ? ""
                    : this.source.text.substring(this.start, this.end);
        } catch (IndexOutOfBoundsException e) {
            return "";
        }
    }
}
