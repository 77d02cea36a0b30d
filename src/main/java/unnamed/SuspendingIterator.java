/*
 * An iterator whose hasNext may suspend through its continuation; next is a plain call.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public interface SuspendingIterator<E> {
    Object hasNext(Continuation<? super Boolean> continuation);

    E next();
}
