/*
 * Wraps a coroutine Mutex as a SuspendSink. Emitting a value locks the mutex with that value as
 * owner. The owner passed in is handed to the mutex unchanged, so the same owner must later be
 * used to unlock it.
 */
package unnamed;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.sync.Mutex;
import kotlinx.coroutines.sync.MutexKt;

/** A lock as a SuspendSink: emit waits for the lock and takes it, tryEmit takes it when free. */
public final class MutexLock implements SuspendSink {
    public final Mutex mutex;

    public MutexLock(boolean locked) {
        // When locked is true, the mutex starts out held, and the first emit suspends until
        // someone unlocks it.
        mutex = MutexKt.Mutex(locked);
    }

    @Override
    public Object emit(Object owner, Continuation<? super Unit> continuation) {
        // Suspends while another owner holds the lock, and returns whatever the mutex lock call
        // returns.
        return mutex.lock(owner, continuation);
    }

    @Override
    public void tryEmit(Object owner) {
        // If the lock is already held, the call returns at once and does not wait.
        mutex.tryLock(owner);
    }
}
