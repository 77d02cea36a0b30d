/*
 * Reads the backgroundTint attribute from a view's XML attributes and default style. It applies
 * the tint through ViewCompat only when a value is present and otherwise leaves the view's tint
 * unchanged. The TypedArray is recycled in finally even if reading throws.
 */
package unnamed;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.view.ViewCompat;

/** Applies the background tint that a view's attributes give. */
public final class BackgroundTintHelper {
    public static final int[] TINT_ATTRS = {android.R.attr.backgroundTint};

    public final View view;

    public BackgroundTintHelper(View view) {
        this.view = view;
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray a = view.getContext().obtainStyledAttributes(attrs, TINT_ATTRS, defStyleAttr, 0);
        try {
            if (a.hasValue(0)) {
                ViewCompat.setBackgroundTintList(view, a.getColorStateList(0));
            }
        } finally {
            a.recycle();
        }
    }
}
