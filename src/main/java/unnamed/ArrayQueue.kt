/*
 * Holds only the raw array and both indices; the array starts with a capacity of 16.
 */
package unnamed

/**
 * Ring buffer of a DispatchLoop's unconfined tasks: elements from head up to tail; the capacity
 * stays a power of two.
 */
class ArrayQueue<T : Any> {
    @JvmField
    var elements = arrayOfNulls<Any>(16)

    @JvmField
    var head = 0

    @JvmField
    var tail = 0
}
