package unnamed;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * A sink that accepts events either through a suspending call or through a non-suspending one.
 */
public interface SuspendSink {
    /**
     * Kotlin suspend shape: the continuation resumes once the event is taken.
     */
    Object emit(Object event, Continuation<? super Unit> continuation);
    
    void tryEmit(Object event);
}
