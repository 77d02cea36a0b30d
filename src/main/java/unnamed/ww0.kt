package unnamed

/**
 * A node of a circular linked list, under its short name: d() is the next node as stored, g() the
 * next node. A lone node points at itself.
 */
open class ww0 {
    @JvmField
    var next: Any = this

    fun d(): Any = next

    fun g(): ww0 = next as ww0

    /**
     * Puts [node] after this one.
     */
    fun addNext(node: ww0) {
        node.next = next
        next = node
    }
}
