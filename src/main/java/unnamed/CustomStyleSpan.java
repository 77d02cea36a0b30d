/*
 * Applies the StyleSpan typeface style and then sets the paint to the fixed packed colour int, so
 * the span's colour replaces whatever colour the paint held for the text it covers.
 */
package unnamed;

import android.text.TextPaint;
import android.text.style.StyleSpan;

/**
 * StyleSpan that also sets the text colour.
 */
public class CustomStyleSpan extends StyleSpan {

    public final int color;

    public CustomStyleSpan(int style, int color) {
        super(style);
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(color);
    }
}
