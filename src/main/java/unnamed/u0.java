package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

/** Drawables of the app's resources, vectors included, under their short name. */
public final class u0 {

    public static Drawable c(Context context, int resId) {
        return AppCompatResources.getDrawable(context, resId);
    }
}
