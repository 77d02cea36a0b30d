/*
 * Drives a suspend block by hand: resumeWith runs invokeSuspend on the resumed value, then
 * forwards its value or any thrown exception to completion, and does nothing while the block is
 * suspended.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

/**
 * A continuation of a suspend block: each resume runs invokeSuspend(result) with the value of a
 * success (a failure is thrown there) and hands what it gives to [completion], unless the block
 * suspended.
 */
abstract class BaseContinuation(private val completion: Continuation<Any?>?) : Continuation<Any?> {

    override val context: CoroutineContext
        get() = completion?.context ?: EmptyCoroutineContext

    abstract fun invokeSuspend(result: Any?): Any?

    override fun resumeWith(result: Result<Any?>) {
        val outcome = try {
            // A failed result throws here, so invokeSuspend is skipped and the exception reaches
            // completion as a failure.
            val value = invokeSuspend(result.getOrThrow())
            if (value === COROUTINE_SUSPENDED) return
            Result.success(value)
        } catch (e: Throwable) {
            Result.failure(e)
        }
        // With no completion, the outcome is dropped, even when it is an exception.
        completion?.resumeWith(outcome)
    }
}
