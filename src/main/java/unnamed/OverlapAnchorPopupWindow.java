/*
 * PopupWindow that reads the overlapAnchor and popupBackground style attributes when it is
 * constructed. On Lollipop and later the overlap setting goes to the platform through
 * PopupWindowCompat. Before Lollipop the setting is kept in a field and emulated: each
 * showAsDropDown and update override shifts the vertical offset up by the anchor's height.
 */
package unnamed;

import org.syretra.app.ugb.statenvertaling.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.widget.PopupWindowCompat;

public class OverlapAnchorPopupWindow extends PopupWindow {

    public static final boolean isPreLollipop = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;

    public boolean overlapAnchor;

    public OverlapAnchorPopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PopupWindow, defStyleAttr, defStyleRes);
        if (a.hasValue(R.styleable.PopupWindow_overlapAnchor)) {
            boolean overlapAnchor = a.getBoolean(R.styleable.PopupWindow_overlapAnchor, false);

            // Only the pre-Lollipop path keeps the flag locally, because the offset overrides
            // below read it only then.
            if (isPreLollipop) {
                this.overlapAnchor = overlapAnchor;
            } else {
                PopupWindowCompat.setOverlapAnchor(this, overlapAnchor);
            }
        }

        final int N = R.styleable.PopupWindow_android_popupBackground;
        final Drawable bg;

        if (a.hasValue(N)) {
            final int bgResId = a.getResourceId(N, 0);

            // A resource id goes through AppCompatResources. An inline value with no id (0) falls back
            // to the TypedArray drawable.
            if (bgResId != 0) {
                bg = AppCompatResources.getDrawable(context, bgResId);
            } else {
                bg = a.getDrawable(N);
            }
        } else {
            // With no background attribute, getDrawable returns null, so the background is
            // cleared.
            bg = a.getDrawable(N);
        }

        setBackgroundDrawable(bg);
        // Recycled after the last read, because the array cannot be read once it is recycled.
        a.recycle();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // Example: yoff 0 with a 48px-tall anchor becomes -48, which places the popup over the
        // anchor instead of below it.
        super.showAsDropDown(anchor, xoff, (!isPreLollipop || !overlapAnchor) ? yoff : yoff - anchor.getHeight());
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, (!isPreLollipop || !overlapAnchor) ? yoff : yoff - anchor.getHeight(), gravity);
    }

    @Override
    public void update(View anchor, int xoff, int yoff, int width, int height) {
        super.update(anchor, xoff, (!isPreLollipop || !overlapAnchor) ? yoff : yoff - anchor.getHeight(), width, height);
    }
}
