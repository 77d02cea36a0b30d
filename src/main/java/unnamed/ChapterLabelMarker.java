/*
 * Recognizes chapter and chapter-label lines and records the result in public fields that are
 * reused across calls; a failed match leaves them as the last success set them.
 */
package unnamed;

/**
 * Matches a chapter line "\c N" (isLabel false, number N) or a chapter label line "\cp X"
 * (isLabel true, label X).
 */
public final class ChapterLabelMarker {
    public boolean isLabel;
    public int number;
    public String label;

    public boolean matches(String line) {
        if (line.startsWith("\\cp ")) {
            String text = line.substring(4).trim();
            // Text made only of spaces trims to empty, so "\cp   " is no label.
            if (text.isEmpty()) {
                return false;
            }
            // A label match leaves number as it was, so read number only when isLabel is false.
            isLabel = true;
            label = text;
            return true;
        }
        if (line.startsWith("\\c ")) {
            int n = ChapterMarker.parseNumber(line, 3);
            if (n < 0) {
                return false;
            }
            isLabel = false;
            number = n;
            return true;
        }
        return false;
    }
}
