/*
 * A reusable matcher for USFM heading lines. matches parses one line and, when it succeeds, leaves
 * tag and text in the fields for the caller to read.
 */
package unnamed;

/**
 * Matches a heading line such as "\s1 text" or "\mt text": tag without the backslash and the
 * level digits ("s", "mt"), text after the space. A heading without text does not match.
 */
public final class SectionMarker {
    /**
     * A failed match does not touch the fields, so they keep the values from the last line that
     * matched.
     */
    public String tag;
    public String text;

    public boolean matches(String line) {
        int space = line.indexOf(' ');
        if (!line.startsWith("\\") || space == -1) {
            return false;
        }
        int end = space;
        // Steps back over the digits before the first space: "\s12 x" gives end 2 and the tag "s".
        while (end > 1 && Character.isDigit(line.charAt(end - 1))) {
            end--;
        }
        String content = line.substring(space + 1).trim();
        // An end of 1 means only digits followed the backslash, as in "\1 x", so there is no tag.
        if (end <= 1 || content.isEmpty()) {
            return false;
        }
        tag = line.substring(1, end);
        text = content;
        return true;
    }
}
