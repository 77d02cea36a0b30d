package unnamed;
public class StringBuilderFactory { public static StringBuilder create(String s){return new StringBuilder(s);} }
