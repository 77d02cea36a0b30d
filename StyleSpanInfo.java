package unnamed;
public class StyleSpanInfo { public enum Type {A} public Type type, style; public int start, end; }
