/*
 * Reads Bible books from UTF-8 USFM files, one per book; subclasses say how a file is opened by
 * name. openBook builds the file name from the book and wraps the opened stream in a
 * VerseLineReader.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * Books as UTF-8 USFM files, one a book, named Paratext-style by number and code, e.g.
 * 01GEN.usfm or 41MAT.usfm.
 */
public abstract class UsfmBibleSource implements BibleTextSource {

    public static String getFileName(BibleBook book) {
        // The number is zero-padded to at least two digits, so book 1 with abbreviation GEN gives
        // 01GEN.usfm. Locale.US keeps the digits ASCII.
        return String.format(Locale.US, "%02d%s.usfm", book.number, book.abbreviation);
    }

    public abstract InputStream openFile(String fileName) throws IOException;

    @Override
    public VerseLineReader openBook(BibleBook book) {
        try {
            return new VerseLineReader(openFile(getFileName(book)));
        } catch (IOException e) {
            // An I/O failure on open is rethrown as a ParseException wrapping the cause.
            throw new BibleText.ParseException(e);
        }
    }
}
