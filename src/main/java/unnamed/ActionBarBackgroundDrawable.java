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
    public final ActionBarContainer mContainer;

    public ActionBarBackgroundDrawable(ActionBarContainer actionBarContainer) {
        this.mContainer = actionBarContainer;
    }

    @Override
    public void draw(Canvas canvas) {
        ActionBarContainer actionBarContainer = this.mContainer;
        Drawable drawable;
        // While split, only the split background is drawn and the other two layers are skipped
        // entirely.
        if (actionBarContainer.mIsSplit) {
            drawable = actionBarContainer.mSplitBackground;
            if (drawable != null) {
                drawable.draw(canvas);
                return;
            }
            return;
        }
        drawable = actionBarContainer.mBackground;
        if (drawable != null) {
            drawable.draw(canvas);
        }

        drawable = actionBarContainer.mStackedBackground;
        // The stacked background is drawn after the background, so it paints over it, and only
        // while stacked.
        if (drawable != null && actionBarContainer.mIsStacked) {
            drawable.draw(canvas);
        }
    }

    @Override
    public int getOpacity() {
        return 0;
    }

    @Override
    public void getOutline(Outline outline) {
        // The outline follows the same choice draw() makes for its base layer; the stacked
        // background never contributes to it.
        ActionBarContainer actionBarContainer = this.mContainer;
        Drawable drawable;
        if (actionBarContainer.mIsSplit) {
            drawable = actionBarContainer.mSplitBackground;
            if (drawable == null) {
                return;
            }
        } else {
            drawable = actionBarContainer.mBackground;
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
