/*
 * Channel end that takes elements through a continuation-based send and can be closed with a
 * cause.
 */
package unnamed;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface SendChannel<E> {
    Object send(E e, Continuation<? super Unit> continuation);

    boolean close(Throwable cause);
}
