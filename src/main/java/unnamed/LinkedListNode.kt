/*
 * A new node is its own successor; addNext splices a node in after this one with two plain writes
 * and no locking.
 */
package unnamed

/**
 * A node of a circular linked list: nextNode() is the next node. A lone node points at itself.
 */
open class LinkedListNode {
    @JvmField
    var next: Any = this

    fun nextNode(): LinkedListNode = next as LinkedListNode

    /**
     * Puts [node] after this one.
     */
    fun addNext(node: LinkedListNode) {
        node.next = next
        next = node
    }
}
