/*
 * matches sets text as a side effect, so text means something only after a true result. Any line
 * starting with \li matches: "\li1  Item " gives "Item", and "\li" gives null.
 */
package unnamed;

/**
 * Matches a list item line "\li" or "\li1 text"; text is null when the line has none.
 */
public final class ListMarker {
    public String text;

    public boolean matches(String line) {
        if (!line.startsWith("\\li")) {
            return false;
        }
        int space = line.indexOf(' ');
        String content = space == -1 ? "" : line.substring(space + 1).trim();
        text = content.isEmpty() ? null : content;
        return true;
    }
}
