/*
 * Parses text such as "\p hello world" into a one-letter command, here "p", and the text after the
 * first space, here "hello world".
 */
package unnamed;

public final class MarkupCommand {
    public String command;
    public String argument;

    public boolean parse(String text) {
        if (text.length() <= 1 || text.charAt(0) != '\\') {
            return false;
        }

        final char c = text.charAt(1);

        if (c != 'b' && c != 'p' && c != 'm') {
            return false;
        }

        final int space = text.indexOf(' ');
        this.command = c + "";
        // With no space, or nothing after it (as in "\m" or "\m "), the argument is null.
        this.argument = (space != -1 && (text.length() > space + 1) ? text.substring(space + 1) : null);
        return true;
    }
}
