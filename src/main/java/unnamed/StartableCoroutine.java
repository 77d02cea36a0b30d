/*
 * A coroutine that is created but does not run until startCoroutine is called. The constructor
 * builds the continuation from the block and this object. startCoroutine then passes it through
 * the context's interceptor and resumes it with Unit in a cancellable way.
 */
package unnamed;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.internal.DispatchedContinuationKt;

public final class StartableCoroutine extends CoroutineBase {

    public final Continuation<Unit> continuation;

    public StartableCoroutine(CoroutineContext parentContext, Function2<? super CoroutineScope, ? super Continuation<? super Unit>, ?> block) {
        super(parentContext, false);
        // The null checks run after the superclass constructor, so they only stop the continuation
        // from being built.
        if (parentContext == null) {
            Intrinsics.throwParameterIsNullException("parentContext");
            throw null;
        }
        if (block == null) {
            Intrinsics.throwParameterIsNullException("block");
            throw null;
        }
        continuation = CoroutineUtils.createCoroutine(block, this, this);
    }

    @Override
    public void startCoroutine() {
        Continuation<Unit> continuation = this.continuation;
        if (continuation == null) {
            Intrinsics.throwParameterIsNullException("$this$startCoroutineCancellable");
            throw null;
        }

        try {
            Continuation completion = CoroutineUtils.intercepted(continuation);
            DispatchedContinuationKt.resumeCancellableWith(completion, Unit.INSTANCE, null);
        } catch (Throwable e) {
            // A failure while intercepting or dispatching is not thrown to the caller; it
            // completes this coroutine with a failure result instead.
            resumeWith(CoroutineUtils.createFailure(e));
        }
    }
}
