package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/** Styled attributes whose drawables are read as the app's resources, under its short name. */
public final class z3 {
    public final Context a;
    public final TypedArray b;

    public z3(Context a, TypedArray b) {
        this.a = a;
        this.b = b;
    }

    public static z3 a(Context context, AttributeSet attrs, int[] styleable, int defStyleAttr, int defStyleRes) {
        return new z3(context, context.obtainStyledAttributes(attrs, styleable, defStyleAttr, defStyleRes));
    }

    /** The drawable at index, or null. */
    public Drawable b(int index) {
        int resId = b.getResourceId(index, 0);
        return resId != 0 ? u0.c(a, resId) : b.getDrawable(index);
    }
}
