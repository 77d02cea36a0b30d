/*
 * Null values are dropped, so block never sees null even when T is nullable.
 */
package unnamed

import androidx.lifecycle.Observer

/**
 * An Observer that passes each non-null value on to [block].
 */
class LiveDataObserver<T>(private val block: (T) -> Unit) : Observer<T> {

    override fun onChanged(value: T?) {
        if (value != null) {
            block(value)
        }
    }
}
