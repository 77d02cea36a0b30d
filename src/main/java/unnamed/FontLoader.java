/*
 * Every load runs under the class lock, so the first caller for a name creates the Typeface and
 * later callers get the cached one.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.util.HashMap;

/**
 * Typefaces by name: "fonts/..." names are asset files, others system families such as
 * "sans-serif-light". Loaded typefaces are cached.
 */
public final class FontLoader {

    public static final String TAG = FontLoader.class.getSimpleName();

    /**
     * load never removes entries, so each name stays cached for the life of the process.
     */
    public static final HashMap<String, Typeface> cache = new HashMap<>();

    private FontLoader() {
    }

    /**
     * Returns null when the name is null or the asset cannot be read.
     */
    public static synchronized Typeface load(Context context, String name) {
        if (name == null) {
            return null;
        }
        Typeface typeface = cache.get(name);
        if (typeface == null) {
            if (name.startsWith("fonts/")) {
                try {
                    typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), name);
                } catch (RuntimeException e) {
                    Log.w(TAG, "Font " + name + " could not be loaded", e);
                    // A failed asset is not cached, so every later call for that name tries and
                    // logs again.
                    return null;
                }
            } else {
                // Family-name typefaces are stored in the same cache as asset fonts.
                typeface = Typeface.create(name, Typeface.NORMAL);
            }
            cache.put(name, typeface);
        }
        return typeface;
    }
}
