/*
 * format and clean are the same call. Java's \s matches only ASCII whitespace by default, so
 * non-breaking spaces stay as they are.
 */
package unnamed;

/**
 * Tidies verse text for one-line display: runs of whitespace become one space, and the ends are
 * trimmed. Example: " In the  beginning\n" gives "In the beginning".
 */
public final class TextFormatter {

    public static String format(String text) {
        return clean(text);
    }

    public static String clean(String text) {
        return text.replaceAll("\\s+", " ").trim();
    }
}
