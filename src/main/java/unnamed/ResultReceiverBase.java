/*
 * The base for receivers of a service's answer; subclasses handle the result bundle in onResult.
 */
package unnamed;

import android.os.Bundle;

/** Receives the bundle that a service answers with. */
public abstract class ResultReceiverBase {
    public abstract void onResult(Bundle resultData);
}
