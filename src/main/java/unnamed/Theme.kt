package unnamed

/**
 * Base of the states that carry no data, such as [EmptyTheme].
 */
abstract class Theme(data: Nothing?) : LiveDataSource<Nothing>(data)
