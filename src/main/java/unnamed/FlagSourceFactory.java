/*
 * Uri.encode escapes reserved characters such as slashes, so the package name always stays one
 * path segment under the fixed authority.
 */
package unnamed;

import android.net.Uri;

/** Makes the content URI under which a package's flags are kept. */
public final class FlagSourceFactory {

    public static Uri forPackage(String packageName) {
        return Uri.parse("content://com.google.android.gms.phenotype/" + Uri.encode(packageName));
    }
}
