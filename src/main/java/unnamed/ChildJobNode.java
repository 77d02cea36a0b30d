/*
 * Pairs a job, fixed at construction, with cancellation callbacks that subclasses supply; dispose
 * only sets the public disposed flag, which then stays set.
 */
package unnamed;

/** A node that a job keeps for a child: called with the cause when the job is cancelled. */
public abstract class ChildJobNode<J> {
    public final J job;
    public boolean disposed;

    public ChildJobNode(J job) {
        this.job = job;
    }

    public abstract boolean childCancelled(Throwable cause);

    public abstract Object invoke(Object cause);

    public abstract void invoke(Throwable cause);

    /** The node is let go: its job no longer reaches the child through it. */
    public void dispose() {
        disposed = true;
    }
}
