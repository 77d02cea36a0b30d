/*
 * level and type come from one argument in one assignment, so they always match; spans is final,
 * but its set starts empty and stays mutable.
 */
package unnamed;

import java.util.HashSet;

/**
 * A heading in the render list. level (also read as type): 1 \ms, 2 \mt, 3 \s, 4 \sp, 5 \mr.
 */
public final class HeadingNode implements TextNode {
    public final BibleDataTitle title;
    public final int level;
    public final int type;
    public final HashSet<StyleSpanInfo> spans = new HashSet<>();

    public HeadingNode(BibleDataTitle title, int level) {
        this.title = title;
        this.level = this.type = level;
    }
}
