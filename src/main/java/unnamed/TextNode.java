package unnamed;

/**
 * One entry of a parsed text's render list: a verse link, a text range, a heading, a chapter
 * number or a layout element.
 */
public interface TextNode {
}
