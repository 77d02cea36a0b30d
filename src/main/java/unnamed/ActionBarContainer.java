package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The container of an action bar, under the copies' field names: i its background, j the
 * background of stacked tabs, shown while m (stacked), and k the background used instead while l
 * (split).
 */
public class ActionBarContainer extends FrameLayout {
    public Drawable i;
    public Drawable j;
    public Drawable k;
    public boolean l;
    public boolean m;

    public ActionBarContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackground(new ActionBarBackgroundDrawable(this));
    }
}
