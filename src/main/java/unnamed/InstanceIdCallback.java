/*
 * Completion listener that holds the stored object's monitor, tests that object, and on success
 * passes the object's enclosing instance to a static FirebaseInstanceId method.
 */
package unnamed;

import com.google.firebase.iid.FirebaseInstanceId;

public final class InstanceIdCallback implements CompletionListener {
    public final FirebaseInstanceId.a instanceId;

    public InstanceIdCallback(FirebaseInstanceId.a instanceId) {
        this.instanceId = instanceId;
    }

    @Override
    public final void onComplete(CompletionEvent task) {
        synchronized (this.instanceId) {
            if (this.instanceId.a()) {
                FirebaseInstanceId.a(this.instanceId.this$0);
            }
        }
    }
}
