/*
 * Holds a context for package-manager lookups; of always returns a new wrapper around the given
 * context.
 */
package unnamed;

import android.content.Context;

/** Wraps a context for package-manager lookups. */
public final class PackageWrappers {
    public final Context context;

    public PackageWrappers(Context context) {
        this.context = context;
    }

    public static PackageWrappers of(Context context) {
        return new PackageWrappers(context);
    }
}
