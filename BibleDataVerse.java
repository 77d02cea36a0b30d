package unnamed;
public class BibleDataVerse { public String id, label, text; public int number; public VerseRef reference; }
