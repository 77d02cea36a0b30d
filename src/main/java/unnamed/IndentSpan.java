/*
 * The margin width is indent steps of STEP_DP, scaled by lineSpacing and the system display
 * density; the same margin applies to first and later lines, and nothing is drawn in it.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;

/**
 * Indents poetry and list lines by indent steps; the step grows with the line spacing factor.
 */
public class IndentSpan implements LeadingMarginSpan {

    public static final float DEFAULT_LINE_SPACING = 1f;

    /**
     * One indent step in dp at a factor of 1.
     */
    public static final float STEP_DP = 16f;

    public final int indent;
    public final float lineSpacing;

    public IndentSpan(int indent, float lineSpacing) {
        this.indent = indent;
        this.lineSpacing = lineSpacing;
    }

    @Override
    public int getLeadingMargin(boolean first) {
        // Example: indent 2, lineSpacing 1.25 and density 2 give 2 × 16 × 1.25 × 2 = 80 px; the
        // cast drops fractions.
        return (int) (indent * STEP_DP * lineSpacing * Resources.getSystem().getDisplayMetrics().density);
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom,
                                  CharSequence text, int start, int end, boolean first, Layout layout) {
        // The margin is empty space.
    }
}
