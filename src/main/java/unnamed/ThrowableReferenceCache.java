/*
 * Shared state: lists of throwables keyed by ReferenceKey in a concurrent map, plus a queue for
 * throwable references.
 */
package unnamed;

import java.lang.ref.ReferenceQueue;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class ThrowableReferenceCache {
    public final ConcurrentHashMap<ReferenceKey, List<Throwable>> exceptionsByReference =
            new ConcurrentHashMap<ReferenceKey, List<Throwable>>(16, 0.75f, 10);
    public final ReferenceQueue<Throwable> referenceQueue = new ReferenceQueue<Throwable>();
}
