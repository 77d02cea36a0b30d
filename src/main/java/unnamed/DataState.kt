package unnamed

/**
 * A state of loaded data, as kept in a [MediatorBase]; [data] is what a loaded state carries.
 */
abstract class DataState<out T>(@JvmField val data: T?)
