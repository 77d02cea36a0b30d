/*
 * Binder interface with one method that delivers a CallResponse for its CallRequest.
 */
package unnamed;

import android.os.IInterface;

public interface ResultCallback extends IInterface {
    void deliver(CallRequest data, CallResponse result);
}
