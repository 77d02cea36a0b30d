package unnamed

/**
 * The head of a circular linked list of nodes, under its short name.
 */
open class uw0 : ww0()
