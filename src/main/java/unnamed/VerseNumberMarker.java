/*
 * Tests a line for a USFM chapter or verse marker and, on a match, stores the tag and number in
 * its public fields for the caller to read.
 */
package unnamed;

/**
 * Matches a chapter line "\c N" (tag "c") or a verse line "\v N ..." (tag "v"); number is N,
 * the first number of a range such as "3-5".
 */
public final class VerseNumberMarker {
    public String tag;
    public int number;

    /**
     * The fields change only on a match. After a false result they still hold the previous match,
     * so read them only after true.
     */
    public boolean matches(String line) {
        String t;
        if (line.startsWith("\\c ")) {
            t = "c";
        } else if (line.startsWith("\\v ")) {
            t = "v";
        } else {
            return false;
        }
        int n = ChapterMarker.parseNumber(line, 3);
        // A negative result from parseNumber means no number follows the marker, and the line does
        // not match.
        if (n < 0) {
            return false;
        }
        tag = t;
        number = n;
        return true;
    }
}
