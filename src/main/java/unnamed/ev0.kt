package unnamed

internal class ev0 : uw0(), qu0 {
    // Describes this list and the job nodes it holds, tagged with the given state.
    fun a(state: String): String {
        val sb = StringBuilder()
        sb.append("List{").append(state).append("}[")
        var first = true
        var chunk = d() as ww0
        while (chunk != this) {
            if (chunk is zu0) {
                if (first) first = false else sb.append(", ")
                sb.append(chunk)
            }
            chunk = chunk.g()
        }
        return sb.append(']').toString()
    }

    override fun a(): Boolean {
        return true
    }

    override fun c(): ev0 {
        return this
    }

    override fun toString(): String {
        // The detailed form is used only when au0.b is set.
        return if (au0.b) a("Active") else super.toString()
    }
}
