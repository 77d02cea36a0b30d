/*
 * Wraps one TextView and applies attributes to it. Both attribute paths read only textAllCaps into
 * a TypedArray and pass it to apply, which changes the view only when the attribute is present.
 * applyDrawableState copies the view's state onto its stateful compound drawables.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/** Applies a text view's all-caps attribute and its compound drawables' state. */
public final class TextViewHelper {
    public static final int[] ALL_CAPS_ATTRS = {android.R.attr.textAllCaps};

    public final TextView view;

    public TextViewHelper(TextView view) {
        this.view = view;
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        // defStyleRes 0 means only the attrs and the default style attribute can supply the value.
        apply(view.getContext().obtainStyledAttributes(attrs, ALL_CAPS_ATTRS, defStyleAttr, 0));
    }

    /** The all-caps attribute of a text appearance. */
    public void onSetTextAppearance(Context context, int resId) {
        apply(context.obtainStyledAttributes(resId, ALL_CAPS_ATTRS));
    }

    /** The compound drawables take the view's drawable state. */
    public void applyDrawableState() {
        for (Drawable drawable : view.getCompoundDrawables()) {
            if (drawable != null && drawable.isStateful()) {
                drawable.setState(view.getDrawableState());
            }
        }
    }

    private void apply(TypedArray a) {
        // Index 0 is textAllCaps, the only entry of ALL_CAPS_ATTRS; recycle runs whether or not
        // the value is present.
        if (a.hasValue(0)) {
            view.setAllCaps(a.getBoolean(0, false));
        }
        a.recycle();
    }
}
