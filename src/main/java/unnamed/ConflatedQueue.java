/*
 * LockFreeQueue of QueueTask items, always built with the superclass flag set to false.
 */
package unnamed;

public final class ConflatedQueue extends LockFreeQueue<QueueTask> {
    public ConflatedQueue() {
        super(false);
    }
}
