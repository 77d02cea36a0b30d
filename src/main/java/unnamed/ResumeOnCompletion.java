/*
 * Job completion handler that resumes a suspended continuation with Unit when the job finishes.
 */
package unnamed;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.Job;

public final class ResumeOnCompletion extends JobCompletionNode<Job> {

    public final Continuation<Unit> continuation;

    /**
     * Function-style entry point; the argument is cast to Throwable, so it must be null or a
     * Throwable.
     */
    @Override
    public Object invoke(Object object) {
        this.onCompletion((Throwable) object);
        return Unit.INSTANCE;
    }
    public String toString() {
        return "ResumeOnCompletion[" + this.continuation + ']';
    }

    public ResumeOnCompletion(Job cancellableHandle, Continuation<? super Unit> continuation) {
        super(cancellableHandle);
        if (cancellableHandle == null) {
            Intrinsics.throwParameterIsNullException("job");
            throw null;
        }
        if (continuation == null) {
            Intrinsics.throwParameterIsNullException("continuation");
            throw null;
        }
        this.continuation = (Continuation<Unit>) continuation;
    }

    /**
     * The completion cause is ignored: the continuation resumes normally with Unit even when the
     * job failed or was cancelled.
     */
    @Override
    public void onCompletion(Throwable ts) {
        this.continuation.resumeWith(Unit.INSTANCE);
    }
}
