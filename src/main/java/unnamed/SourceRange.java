/*
 * Immutable link from a SourceText to an offset and length inside it, with no bounds checks.
 */
package unnamed;

final public class SourceRange implements SourceSpan {
    public final SourceText source;

    public final int offset;
    public final int length;

    public SourceRange(SourceText source, int offset, int length) {
        this.source = source;
        this.offset = offset;
        this.length = length;
    }
}
