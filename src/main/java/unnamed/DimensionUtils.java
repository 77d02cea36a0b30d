/*
 * Reads the system Resources rather than an app or activity context, so per-app configuration is
 * not reflected; dpToPx(16) at density 2 gives 32.
 */
package unnamed;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Screen dimensions and dp conversion from the system resources.
 */
public final class DimensionUtils {

    private DimensionUtils() {
    }

    public static int getSmallestWidthDp() {
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp;
    }

    public static float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }
}
