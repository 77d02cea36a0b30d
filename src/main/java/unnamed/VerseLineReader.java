/*
 * Reads a USFM book a line at a time and follows where each line sits in the book: readLine gives
 * the raw lines, nextLine trims them, skips blanks and updates chapter and verse from "\c" and
 * "\v" markers. The fields are public and only nextLine changes chapter and verse. close releases
 * the stream.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Reads a USFM book line by line. nextLine() skips blank lines and keeps the chapter and verse
 * each line belongs to: a "\c N" line starts chapter N at verse 1, a "\v N" line starts verse N,
 * other lines belong to the verse before them. Lines before the first chapter are chapter 0.
 */
public final class VerseLineReader {
    public final BufferedReader reader;
    public int chapter = 0;
    public int verse = 0;
    /**
     * Set once the first line has been read, so only that line is checked for a byte order mark.
     */
    public boolean started = false;

    public VerseLineReader(InputStream in) {
        // The stream is always decoded as UTF-8, as the USFM books are written.
        this.reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
    }

    /**
     * The next line as it is, without a leading byte order mark, or null at the end.
     */
    public String readLine() throws IOException {
        String line = reader.readLine();
        if (!started && line != null) {
            started = true;
            if (line.startsWith("\uFEFF")) {
                line = line.substring(1);
            }
        }
        return line;
    }

    /**
     * Returns the next non-blank line, trimmed, or null at the end of the stream. For example, "
     * \c 3 " comes back as "\c 3" and sets chapter 3, verse 1.
     */
    public String nextLine() throws IOException {
        String line;
        do {
            line = readLine();
            if (line == null) {
                return null;
            }
            // Lines are trimmed before the marker tests, so an indented marker still counts.
            line = line.trim();
        } while (line.isEmpty());

        if (line.startsWith("\\c ")) {
            chapter = ChapterMarker.parseNumber(line, 3);
            // A new chapter resets the verse to 1, so text before its first "\v" belongs to verse
            // 1.
            verse = 1;
        } else if (line.startsWith("\\v ")) {
            verse = ChapterMarker.parseNumber(line, 3);
        }
        return line;
    }

    /**
     * Closing failures are dropped, so close can be called from cleanup code without a try block.
     */
    public void close() {
        try {
            reader.close();
        } catch (IOException ignore) {
        }
    }
}
