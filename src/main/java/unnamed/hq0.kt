package unnamed

import kotlin.coroutines.Continuation

/**
 * A continuation, under its short name.
 */
typealias hq0 = Continuation<Any?>
