/*
 * Recognizes "\c N" lines, keeping the last parsed number in a field, and offers the digit parser
 * that ChapterLabelMarker shares.
 */
package unnamed;

/**
 * Matches a chapter line, "\c N".
 */
public final class ChapterMarker {
    public int number;

    public boolean matches(String line) {
        if (!line.startsWith("\\c ")) {
            return false;
        }
        int n = parseNumber(line, 3);
        if (n < 0) {
            return false;
        }
        number = n;
        return true;
    }

    /**
     * The number whose digits start at from, after any spaces, or -1 when there are none. Example:
     * "\v 12-14 text" from 3 gives 12.
     */
    public static int parseNumber(String line, int from) {
        int i = from;
        while (i < line.length() && line.charAt(i) == ' ') {
            i++;
        }
        int start = i;
        // At most 9 digits are read, so parseInt cannot overflow: "\c 1234567890" yields
        // 123456789.
        while (i < line.length() && i - start < 9 && line.charAt(i) >= '0' && line.charAt(i) <= '9') {
            i++;
        }
        // Text after the digits is ignored: "\c 5a" gives 5.
        return i == start ? -1 : Integer.parseInt(line.substring(start, i));
    }
}
