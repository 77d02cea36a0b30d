package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;


/**
 * Background for an action bar container that picks its layers from the container's fields on
 * every draw, so it tracks their changes without needing to be rebuilt.
 */
public class ActionBarBackgroundDrawable extends Drawable {
    public final ActionBarContainer a;

    public ActionBarBackgroundDrawable(ActionBarContainer actionBarContainer) {
        this.a = actionBarContainer;
    }

    @Override
    public void draw(Canvas canvas) {
        ActionBarContainer actionBarContainer = this.a;
        Drawable drawable;
        // While l is set, only k is drawn and the i/j layers are skipped entirely.
        if (actionBarContainer.l) {
            drawable = actionBarContainer.k;
            if (drawable != null) {
                drawable.draw(canvas);
                return;
            }
            return;
        }
        drawable = actionBarContainer.i;
        if (drawable != null) {
            drawable.draw(canvas);
        }

        ActionBarContainer actionBarContainer2 = this.a;
        drawable = actionBarContainer2.j;
        // j is drawn after i, so it paints over it, and only while m is set.
        if (drawable != null && actionBarContainer2.m) {
            drawable.draw(canvas);
        }
    }

    @Override
    public int getOpacity() {
        return 0;
    }

    @Override
    public void getOutline(Outline outline) {
        // The outline follows the same choice draw() makes for its base layer; j never contributes
        // to it.
        ActionBarContainer actionBarContainer = this.a;
        Drawable drawable;
        if (actionBarContainer.l) {
            drawable = actionBarContainer.k;
            if (drawable == null) {
                return;
            }
        } else {
            drawable = actionBarContainer.i;
            if (drawable == null) {
                return;
            }
        }

        drawable.getOutline(outline);
    }

    @Override
    public void setAlpha(int n) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }
}
