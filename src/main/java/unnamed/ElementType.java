/*
 * Constants pairing a fixed text with a line-break count in final fields: B holds two newlines and
 * 2, LI a tab, P and Q empty text.
 */
package unnamed;

/**
 * Layout elements of the render list: blank line (\b), paragraph (\p, \m), poetry line (\q) and
 * list item (\li). A renderer writes lineBreaks newlines and then text where it needs them.
 */
public enum ElementType implements TextNode {
    B("\n\n", 2),
    P("", 1),
    Q("", 1),
    LI("\t", 1);

    public final String text;
    public final int lineBreaks;

    ElementType(String text, int lineBreaks) {
        this.text = text;
        this.lineBreaks = lineBreaks;
    }
}
