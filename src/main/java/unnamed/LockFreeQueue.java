/*
 * Adds nothing: it passes singleConsumer straight to LockFreeTaskQueue.
 */
package unnamed;

import kotlinx.coroutines.internal.LockFreeTaskQueue;

/** Lock-free queue of tasks: kotlinx's LockFreeTaskQueue. */
public class LockFreeQueue<E> extends LockFreeTaskQueue<E> {

    public LockFreeQueue(boolean singleConsumer) {
        super(singleConsumer);
    }
}
