/*
 * Keeps its job in a final field; subclasses supply invoke, taking any Object, and onCompletion,
 * taking a Throwable.
 */
package unnamed;

/** A node that a job keeps for a listener: called with the cause when the job completes. */
public abstract class JobCompletionNode<J> {
    public final J job;

    public JobCompletionNode(J job) {
        this.job = job;
    }

    public abstract Object invoke(Object cause);

    public abstract void onCompletion(Throwable cause);
}
