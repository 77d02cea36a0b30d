package unnamed

/**
 * Debug settings of the coroutine copies, under their short name: b turns on the detailed
 * toString of job lists, when Java assertions are on.
 */
object au0 {
    @JvmField
    val b: Boolean = DebugFlags.ASSERTIONS_ENABLED
}
