/*
 * A two-step continuation that runs a block on a receiver once and then hands back the value it is
 * resumed with. label records which step comes next. Before either step, a result that carries a
 * failure is rethrown by CoroutineUtils.throwOnFailure.
 */
package unnamed

import kotlin.coroutines.Continuation

class ReceiverBlockContinuation(
    outer: Continuation<Any?>?, completion: Continuation<Any?>?, val block: (Any?, Any?) -> Any?, val receiver: Any?
) : BaseContinuation(completion) {
    var label = 0

    /**
     * Each resume moves label forward. The first runs block with this object as the continuation,
     * the second returns its result, and any later call throws.
     */
    override fun invokeSuspend(result: Any?): Any? {
        return when (label) {
            0 -> {
                label = 1
                CoroutineUtils.throwOnFailure(result)
                // Passing this as the continuation means a block that suspends later resumes this
                // object, and that resume lands in step 1 with the block's result.
                block(receiver, this)
            }
            1 -> {
                label = 2
                CoroutineUtils.throwOnFailure(result)
                result
            }
            else -> throw IllegalStateException("This coroutine had already completed")
        }
    }
}
