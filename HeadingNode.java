package unnamed;
public class HeadingNode implements TextNode { public static class T { public String text, value; } public T title; public int type, level; }
