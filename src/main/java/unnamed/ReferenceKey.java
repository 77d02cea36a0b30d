/*
 * The key is weak, so it does not keep its throwable alive. Once the throwable is collected, the
 * key is put on the given queue, where it can be polled so stale entries can be dropped.
 */
package unnamed;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

/** Weak key of a throwable in ThrowableReferenceCache; queued once the throwable is gone. */
public final class ReferenceKey extends WeakReference<Throwable> {

    public ReferenceKey(Throwable referent, ReferenceQueue<Throwable> queue) {
        super(referent, queue);
    }
}
