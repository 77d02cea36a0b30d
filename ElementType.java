package unnamed;
public enum ElementType implements TextNode { P, Q, LI, B; public String text = ""; public int lineBreaks = 1; }
