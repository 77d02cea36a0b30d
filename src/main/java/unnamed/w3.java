package unnamed;

import android.content.Context;

import androidx.appcompat.widget.TintContextWrapper;

/** Wraps a context so that drawables inflated through it are tinted, under its short name. */
public final class w3 {

    public static Context a(Context context) {
        return TintContextWrapper.wrap(context);
    }
}
