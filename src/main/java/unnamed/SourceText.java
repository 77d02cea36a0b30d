/*
 * Holds one string, set once at construction and never changed here.
 */
package unnamed;

/** A text that SourceRanges point into. */
public final class SourceText {
    public final String text;

    public SourceText(String text) {
        this.text = text;
    }
}
