package unnamed

/**
 * A task that a DispatchLoop runs, resuming a continuation with a T.
 */
abstract class Task<in T> : Runnable
