package unnamed

/**
 * A node that a job keeps in its list.
 */
abstract class JobNode : LinkedListNode()
