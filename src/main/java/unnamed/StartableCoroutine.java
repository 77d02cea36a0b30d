package unnamed;

public final class StartableCoroutine extends CoroutineBase {

    public final Continuation<Unit> continuation;

    /**
     * Runs the block with this coroutine as both receiver and completion, so the block's result
     * completes this coroutine.
     */
    public StartableCoroutine(CoroutineContext parentContext, CoroutineBlock<? super CoroutineScope, ? super Continuation<? super Unit>, ?> block) {
        super(parentContext, false);
        if (parentContext == null) {
            Intrinsics.checkNotNullParameter("parentContext");
            throw null;
        }
        if (block == null) {
            Intrinsics.checkNotNullParameter("block");
            throw null;
        }
        continuation = CoroutineUtils.createCoroutine(block, this, this);
    }

    @Override
    public void startCoroutine() {
        Continuation<Unit> continuation = this.continuation;
        if (continuation == null) {
            Intrinsics.checkNotNullParameter("$this$startCoroutineCancellable");
            throw null;
        }

        // A throwable raised while intercepting or resuming completes this coroutine with a
        // failure instead of reaching the caller.
        try {
            Continuation completion = CoroutineUtils.intercepted(continuation);
            CoroutineRunner.resume(completion, Unit.INSTANCE);
        } catch (Throwable e) {
            resumeWith(CoroutineUtils.createFailure(e));
        }
    }
}
