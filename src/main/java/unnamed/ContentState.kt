package unnamed

/**
 * The loaded state: [data] holds the result.
 */
class ContentState<out T>(data: T?) : DataState<T>(data)
