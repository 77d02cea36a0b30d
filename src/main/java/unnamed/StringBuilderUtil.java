/*
 * Static string helpers that delegate to StringBuilder and String and keep no state.
 */
package unnamed;

/**
 * Small helpers for building strings.
 */
public final class StringBuilderUtil {

    /**
     * A new builder that starts with text; of and create are the same.
     */
    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder of(String text) {
        return newBuilder(text);
    }

    public static StringBuilder create(String text) {
        return newBuilder(text);
    }

    /**
     * With no parts the result is empty; a null part is appended as the text "null".
     */
    public static String concat(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }

    /**
     * The length of text plus extra, e.g. as the capacity of a builder that appends more.
     */
    public static int lengthPlus(String text, int extra) {
        // String.valueOf makes a null text count as "null", which is four characters;
        // lengthPlus("abc", 2) returns 5.
        return String.valueOf(text).length() + extra;
    }
}
