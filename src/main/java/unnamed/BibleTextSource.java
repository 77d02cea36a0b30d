package unnamed;

/**
 * Where the text of each book is read from.
 */
public interface BibleTextSource {
    /**
     * Opens the book for reading line by line; throws {@link BibleText.ParseException} when it
     * can't be opened.
     */
    VerseLineReader openBook(BibleBook book);
}
