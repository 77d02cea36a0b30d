/*
 * The sentinel head of a ring of job nodes. describe walks from next until it meets the head
 * again, printing only JobNode items separated by commas and skipping any other node. As an
 * IncompleteState it always reports itself active and as its own list.
 */
package unnamed

/** The head of a job's list of nodes. */
internal class ListHeadNode : LinkedListHead(), IncompleteState {
    // Describes this list and the job nodes it holds, tagged with the given state.
    fun describe(state: String): String {
        val sb = StringBuilder()
        sb.append("List{").append(state).append("}[")
        var first = true
        var chunk = next as LinkedListNode
        // The head ends the walk, so an empty ring prints e.g. List{Active}[].
        while (chunk != this) {
            if (chunk is JobNode) {
                if (first) first = false else sb.append(", ")
                sb.append(chunk)
            }
            chunk = chunk.nextNode()
        }
        return sb.append(']').toString()
    }

    override fun isActive(): Boolean {
        return true
    }

    override fun getList(): ListHeadNode {
        return this
    }

    override fun toString(): String {
        // The detailed form is used only when DebugFlags.ASSERTIONS_ENABLED is set.
        return if (DebugFlags.ASSERTIONS_ENABLED) describe("Active") else super.toString()
    }
}
