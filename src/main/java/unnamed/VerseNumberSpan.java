/*
 * Draws chapter and verse numbers bold, in the colour given at construction.
 */
package unnamed;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Bold chapter or verse number in the number colour.
 */
public class VerseNumberSpan extends MetricAffectingSpan {

    public final int color;

    public VerseNumberSpan(int color) {
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        // Applies the same fake bold when drawing as when measuring, so the drawn text matches the
        // width the layout measured.
        updateMeasureState(ds);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        // Fake bold keeps the current typeface and emboldens its strokes.
        paint.setFakeBoldText(true);
    }
}
