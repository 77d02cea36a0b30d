package unnamed;
public class StringBuilderUtil { public static StringBuilder create(String s){return new StringBuilder(s);} }
