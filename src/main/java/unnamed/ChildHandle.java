/*
 * Joins a child job to its parent job through a node held by the parent. childCancelled forwards a
 * child's cancellation cause to the parent, and invoke tells the child the parent was cancelled by
 * handing it the parent job. The parent and child must both be non-null at construction.
 */
package unnamed;

import kotlin.Unit;
import kotlinx.coroutines.DisposableHandle;

public final class ChildHandle extends ChildJobNode<ParentJob> implements DisposableHandle {

    public final ChildJob childJob;

    public ChildHandle(ParentJob parent, ChildJob childJob) {
        super(parent);
        if (parent == null) {
            Intrinsics.throwParameterIsNullException("parent");
            throw null;
        }
        if (childJob == null) {
            Intrinsics.throwParameterIsNullException("childJob");
            throw null;
        }
        this.childJob = childJob;
    }

    @Override
    public boolean childCancelled(Throwable cause) {
        if (cause == null) {
            Intrinsics.throwParameterIsNullException("cause");
            throw null;
        }
        // The decision on whether the cancellation is accepted is left to the parent job's own
        // childCancelled.
        return job.childCancelled(cause);
    }

    @Override
    public Object invoke(Object o) {
        // Bridge for untyped callers: the argument is cast to Throwable and Unit is returned.
        invoke((Throwable) o);
        return Unit.INSTANCE;
    }

    @Override
    public void invoke(Throwable cause) {
        // The cause is not used; the parent job is passed to the child cast to CancellableJob, so
        // the parent must implement that interface.
        childJob.parentCancelled((CancellableJob) job);
    }

    @Override
    public String toString() {
        return new StringBuilder().append("ChildHandle[").append(childJob).append(']').toString();
    }
}
