package unnamed

/**
 * A node that a job keeps in its list, under its short name.
 */
abstract class zu0 : ww0()
