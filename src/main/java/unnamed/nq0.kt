package unnamed

class nq0(outer: hq0?, completion: hq0?, val block: er0, val receiver: Any?) : vq0(completion) {
    var label = 0

    /**
     * Each resume moves label forward. The first runs block with this object as the continuation,
     * the second returns its result, and any later call throws.
     */
    override fun d(result: Any?): Any? {
        return when (label) {
            0 -> {
                label = 1
                CoroutineUtils.throwOnFailure(result)
                block.b(receiver, this)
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
