/*
 * The alias names the Java class, because this top-level property shadows that name.
 */
package unnamed

private typealias LoadingStateClass = LoadingState

/**
 * Lets Kotlin code use the shared [LoadingState] state by its class name, as it would an object.
 */
val LoadingState: LoadingState
    get() = LoadingStateClass.instance
