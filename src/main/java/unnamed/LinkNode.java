/*
 * Covers the verse's text from offset 0 to length and carries its drawing state; the verse is also
 * passed as the range's source. Selection has no bit of its own: setSelected sets the highlight
 * bit, so isHighlighted is true for a selected node.
 */
package unnamed;

/**
 * The start of a verse in the render list: a range over the verse's own text, with the bookmark
 * state. flags bit 1 marks a bookmark, bit 2 a verse that a note references.
 */
public final class LinkNode extends TextRange {
    /**
     * The verse, also read as source and verse.
     */
    public final BibleDataVerse target;
    public int color = 0;
    public int indent = 0;
    public byte flags = 0;

    public LinkNode(BibleDataVerse verse, int length) {
        super(verse, 0, length);
        this.target = verse;
    }

    public BibleDataVerse getVerse() {
        return target;
    }

    public void setHighlight(boolean highlight) {
        // Changes only bit value 1, so bit value 2, which hasMarker reads, is kept.
        flags = (byte) (highlight ? flags | 1 : flags & ~1);
    }

    public void setSelected(boolean selected) {
        setHighlight(selected);
    }

    public boolean isHighlighted() {
        return (flags & 1) != 0;
    }

    /**
     * A note marker is drawn before the text of a verse that a note references.
     */
    public boolean hasMarker() {
        return (flags & 2) != 0;
    }
}
