package unnamed

/**
 * Codes in the names of backup files: the time a backup was made, in milliseconds.
 */
object BookCodes {
    /**
     * The time the code stands for, or null when it is not a number.
     */
    fun find(code: String): Long? = code.toLongOrNull()
}
