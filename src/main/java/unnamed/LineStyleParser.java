/*
 * parseLine hands the whole line to TextBuffer.parse, and spans passes on what takeSpans returns;
 * nothing else is added here.
 */
package unnamed;

import java.util.List;

/**
 * Reads the style markers of a line of the glossary, e.g. "\w Word\w* Explanation.".
 */
public final class LineStyleParser extends TextBuffer {

    public void parseLine(String line) {
        parse(line);
    }

    public List<StyleSpanInfo> spans() {
        return takeSpans();
    }
}
