/*
 * Holds one final Uri, stored as given without any check.
 */
package unnamed;

import android.net.Uri;

/** Where flags are read: the content URI of a package's flags. */
public final class FlagSource {
    public final Uri uri;

    public FlagSource(Uri uri) {
        this.uri = uri;
    }
}
