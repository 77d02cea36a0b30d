package unnamed;

import java.util.ArrayList;

/**
 * Class used to keep logs in a non-verbose text format.
 */
public class StringLog {

    public final ArrayList<String> entries;

    public StringLog() {
        // 20 is only the starting capacity; addEntry() lets the list grow to its 100-entry cap.
        entries = new ArrayList<>(20);
    }

    public String toText() {
        int i=0;
        StringBuilder builder = new StringBuilder();

        for(String entry : entries) {
            if(entry == null) {
                entry = "null";
            }

            // One line per entry, e.g. "0\tstarted\n"; null entries print as "null".
            builder.append(i).append('\t').append(entry).append('\n');
            i++;
        }

        return builder.toString();
    }

    /**
     * Add a log entry. Entries beyond the first 100 are ignored.
     */
    public void addEntry(String message) {
        if(entries.size() < 100) {
            entries.add(message);
        }
    }

    /**
     * The log as text, as toText gives it.
     */
    @Override
    public String toString() {
        return toText();
    }
}
