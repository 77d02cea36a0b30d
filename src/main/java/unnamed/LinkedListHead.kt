package unnamed

/**
 * The head of a circular linked list of nodes.
 */
open class LinkedListHead : LinkedListNode()
