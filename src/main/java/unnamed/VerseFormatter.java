/*
 * Strips every match of ShareUtils.pattern from verse text, then trims surrounding white space.
 */
package unnamed;

/**
 * Formats verse text for display outside the reader.
 */
public final class VerseFormatter {

    /**
     * Only static methods; never made.
     */
    private VerseFormatter() {
    }

    /**
     * The text without the reader's marker glyphs and without surrounding white space.
     */
    public static String format(CharSequence text) {
        return ShareUtils.pattern.matcher(text).replaceAll("").trim();
    }
}
