/*
 * handle sets handled before running the block, so only the first call runs it, and a block that
 * throws still counts as handled.
 */
package unnamed

/**
 * A value to be acted on once, such as a message to show.
 */
open class Event<out T>(@JvmField val value: T?) {

    var handled = false
        private set

    /**
     * Runs [block] with the value unless the event was handled before.
     */
    fun handle(block: (T?) -> Unit) {
        if (!handled) {
            handled = true
            block(value)
        }
    }
}
