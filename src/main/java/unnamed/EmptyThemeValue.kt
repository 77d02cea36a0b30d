package unnamed

private typealias EmptyThemeClass = EmptyTheme

/**
 * Lets Kotlin code use the shared [EmptyTheme] state by its class name, as it would an object.
 */
@Suppress("UNCHECKED_CAST")
val EmptyTheme: LiveDataSource<Nothing>
    get() = EmptyThemeClass.instance as LiveDataSource<Nothing>
