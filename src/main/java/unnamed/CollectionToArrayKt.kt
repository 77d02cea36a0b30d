/*
 * Copies a collection into an array without trusting its reported size. Each overload allocates
 * from size(), then lets the iterator decide the final length: the array grows by about half when
 * more elements arrive than expected and is trimmed when fewer arrive. The second overload writes
 * into the caller's array when it is large enough, and otherwise creates one with the same
 * component type.
 */
package unnamed

import java.util.Arrays

@JvmField
val emptyArray: Array<Any?> = arrayOfNulls(0)

/**
 * Returns the shared emptyArray for an empty collection. For example, if size() reports 4 but the
 * iterator yields 5, then at i=4 the new size is (13 ushr 1)=6, and after the fifth element the
 * array is trimmed to 5.
 */
fun toArray(collection: Collection<*>): Array<Any?> {
  val thisSize = collection.size
  if (thisSize == 0) {
    return emptyArray
  }
  val it = collection.iterator()
  if (!it.hasNext()) return emptyArray
  var result = arrayOfNulls<Any?>(thisSize)
  var i = 0
  while (true) {
    result[i++] = it.next()
    if (i >= result.size) {
      if (!it.hasNext()) return result
      // Grow by about half, but never beyond Int.MAX_VALUE - 2.
      var newSize = (i * 3 + 1).ushr(1)
      // If i*3+1 overflows, the shifted size may not exceed i. The size is then capped at
      // Int.MAX_VALUE - 2, and an error is thrown once that cap is already reached.
      if (newSize <= i) {
        if (i >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
        newSize = Int.MAX_VALUE - 2
      }
      result = Arrays.copyOf(result, newSize)
    } else if (!it.hasNext()) {
      return Arrays.copyOf(result, i)
    }
  }
}

/**
 * Throws when array is null.
 */
fun toArray(collection: Collection<*>, array: Array<Any?>?): Array<Any?> {
  if (array == null) throw NullPointerException()
  val thisSize = collection.size
  if (thisSize == 0) {
    if (array.size > 0) array[0] = null
    return array
  }
  val it = collection.iterator()
  if (!it.hasNext()) {
    if (array.size > 0) array[0] = null
    return array
  }
  var result = if (thisSize <= array.size)
    array
  else java.lang.reflect.Array.newInstance(array.javaClass.componentType, thisSize) as Array<Any?>
  var i = 0
  while (true) {
    result[i++] = it.next()
    if (i >= result.size) {
      if (!it.hasNext()) return result
      // Grow by about half, but never beyond Int.MAX_VALUE - 2.
      var newSize = (i * 3 + 1).ushr(1)
      if (newSize <= i) {
        if (i >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
        newSize = Int.MAX_VALUE - 2
      }
      result = Arrays.copyOf(result, newSize)
    } else if (!it.hasNext()) {
      // For example, when a 5-slot array receives 3 elements, array[3] is set to null. Allocated
      // or grown arrays are trimmed instead.
      if (result === array) {
        array[i] = null
        return array
      } else {
        return Arrays.copyOf(result, i)
      }
    }
  }
}
