/*
 * Draws its range as one square icon whose side is the text size times width: 16 px text at THIN
 * gives 9 px (9.6 truncated). getSize and draw compute the size the same way, so the space laid
 * out matches the icon drawn.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;

import androidx.appcompat.content.res.AppCompatResources;

import org.syretra.app.ugb.statenvertaling.R;

/**
 * Draws the note marker icon in place of one character, tinted with the text colour.
 */
public class MarkerSpan extends ReplacementSpan {

    public final Drawable icon;

    /**
     * Icon size as a fraction of the text size; see MarkerWidths.
     */
    public float width = MarkerWidths.NORMAL;

    public MarkerSpan(Context context) {
        // mutate gives this span its own drawable state, so the colour filter set in draw does not
        // tint other uses of the same resource.
        icon = AppCompatResources.getDrawable(context, R.drawable.ic_action_more_small).mutate();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (fm != null) {
            // Filling fm with the paint's own metrics gives the line the text's ascent and
            // descent.
            paint.getFontMetricsInt(fm);
        }
        return (int) (paint.getTextSize() * width);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int size = (int) (paint.getTextSize() * width);
        // The icon sits on the baseline, like a letter.
        icon.setBounds((int) x, y - size, (int) x + size, y);
        icon.setColorFilter(paint.getColor(), PorterDuff.Mode.SRC_ATOP);
        icon.draw(canvas);
    }
}
