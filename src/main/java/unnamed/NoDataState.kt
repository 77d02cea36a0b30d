package unnamed

/**
 * Base of the states that carry no data, such as [LoadingState].
 */
abstract class NoDataState(data: Nothing?) : DataState<Nothing>(data)
