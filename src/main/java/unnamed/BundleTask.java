/*
 * Request that carries a Bundle result, passing its status and a fixed 1 up to the superclass.
 */
package unnamed;

import android.os.Bundle;

public final class BundleTask extends Request<Bundle> {
    public BundleTask(int status, Bundle result) {
        super(status, 1, result);
    }
}
