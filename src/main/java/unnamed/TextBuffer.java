/*
 * A small scanner over one line. Backslash sequences of letters, digits and '+' are markers, a '*'
 * right after one closes it, and plain characters are copied to the output. Open markers are kept
 * as two parallel lists of names and output offsets, so a closing marker can find its start and
 * emit a span. text and spans are replaced on each parse.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes the inline style markers out of a line of text, e.g. "\bd bold\bd*": markers bd (bold),
 * it (italic), w (glossary word), ul (underline) and add (added words, in the accent colour). After
 * parse(), text holds the plain text and takeSpans() the styles over it; other inline markers are
 * dropped and their text kept.
 */
public class TextBuffer {
    public String text;
    public final ArrayList<StyleSpanInfo> spans = new ArrayList<>();

    /**
     * Unknown markers give null, so parse still tracks them but makes no span for them.
     */
    public static StyleSpanInfo.Type typeOf(String marker) {
        switch (marker) {
            case "bd": return StyleSpanInfo.Type.BOLD;
            case "it": return StyleSpanInfo.Type.ITALIC;
            case "w": return StyleSpanInfo.Type.WORD_LIST;
            case "ul": return StyleSpanInfo.Type.UNDERLINE;
            case "add": return StyleSpanInfo.Type.ADDED;
            default: return null;
        }
    }

    public void parse(String line) {
        spans.clear();
        StringBuilder out = new StringBuilder(line.length());
        ArrayList<String> openMarkers = new ArrayList<>();
        ArrayList<Integer> openStarts = new ArrayList<>();
        int len = line.length();
        int i = 0;
        while (i < len) {
            char c = line.charAt(i);
            int j = i + 1;
            // j stops after the last marker character. A backslash not followed by one leaves j at
            // i + 1 and is copied as text; this also covers a backslash at the end of the line.
            while (c == '\\' && j < len && (Character.isLetterOrDigit(line.charAt(j)) || line.charAt(j) == '+')) {
                j++;
            }
            if (j == i + 1) {
                out.append(c);
                i++;
                continue;
            }
            // A nested marker such as "\+bd" is the same style as "\bd".
            String marker = line.substring(line.charAt(i + 1) == '+' ? i + 2 : i + 1, j);
            if (j < len && line.charAt(j) == '*') {
                // lastIndexOf pairs a closer with the latest opener of the same name, so nested
                // markers of one kind close from the inside out. A closer with no opener is
                // dropped without a span.
                int k = openMarkers.lastIndexOf(marker);
                if (k != -1) {
                    int start = openStarts.get(k);
                    StyleSpanInfo.Type type = typeOf(marker);
                    // Ends are inclusive; an empty range gives no span.
                    if (type != null && out.length() > start) {
                        spans.add(new StyleSpanInfo(type, start, out.length() - 1));
                    }
                    openMarkers.remove(k);
                    openStarts.remove(k);
                }
                i = j + 1;
            } else {
                // Trace for "\bd bold\bd* x": the opener bd is recorded at output offset 0 and its
                // space is skipped. Then "bold" is copied, the closer gives BOLD [0..3], and text
                // ends as "bold x". Openers that are never closed make no span.
                openMarkers.add(marker);
                openStarts.add(out.length());
                // The space after an opening marker only separates it from the text.
                i = (j < len && line.charAt(j) == ' ') ? j + 1 : j;
            }
        }
        text = out.toString();
    }

    /**
     * The spans of the last parse; later calls get none until the next parse.
     */
    public List<StyleSpanInfo> takeSpans() {
        ArrayList<StyleSpanInfo> result = new ArrayList<>(spans);
        spans.clear();
        return result;
    }
}
