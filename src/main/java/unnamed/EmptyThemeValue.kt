package unnamed

private typealias EmptyThemeClass = EmptyTheme

/**
 * Lets Kotlin code use the shared [EmptyTheme] state by its class name, as it would an object.
 */
val EmptyTheme: EmptyTheme
    get() = EmptyThemeClass.instance
