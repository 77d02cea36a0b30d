package unnamed;
public class VerseRef { public int book, chapter, verse; }
