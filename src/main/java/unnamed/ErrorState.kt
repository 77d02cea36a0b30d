package unnamed

/**
 * The failed state, with the cause when one is known.
 */
class ErrorState(@JvmField val error: Throwable? = null) : DataState<Nothing>(null)
