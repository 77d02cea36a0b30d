/*
 * Extends a Kotlin Continuation with token-returning resume attempts, a completeResume that takes
 * a token, and a cancellation handler given a Throwable.
 */
package unnamed;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

public interface CancellableContinuation<T> extends Continuation<T> {
    Object tryResume(T value, Object token);

    Object tryResumeWithException(Throwable exception);

    void invokeOnCancellation(Function1<? super Throwable, Unit> handler);

    void completeResume(Object token);
}
