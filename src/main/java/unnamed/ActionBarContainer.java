/*
 * Builds a FrameLayout whose own background is an ActionBarBackgroundDrawable, which the
 * constructor hands this container. The three drawables and the split and stacked flags are public
 * fields that other code sets directly.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The container of an action bar: its background, the background of stacked tabs (shown while
 * stacked), and the split background used instead of both while split.
 */
public class ActionBarContainer extends FrameLayout {
    public Drawable mBackground;
    public Drawable mStackedBackground;
    public Drawable mSplitBackground;
    public boolean mIsSplit;
    public boolean mIsStacked;

    public ActionBarContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackground(new ActionBarBackgroundDrawable(this));
    }
}
