package unnamed

/**
 * A suspend block with a receiver, under its short name: b(receiver, continuation) runs it.
 */
fun interface er0 {
    fun b(receiver: Any?, continuation: Any?): Any?
}
