/*
 * An immutable pair of status code and row id; FAILURE is one shared instance that keeps the
 * default id -1.
 */
package unnamed

/**
 * Outcome of storing a row: code -1 updated, -2 inserted, -200 failed; id of the row (-1 if none).
 */
data class StoreResult(val code: Int, val id: Long = -1L) {
    companion object {
        @JvmField
        val FAILURE = StoreResult(-200)
    }
}
