package unnamed

/**
 * A job state that is not final, under its short name: a() whether it is active, c() its list of
 * job nodes, if it has one.
 */
internal interface qu0 {
    fun a(): Boolean

    fun c(): ev0?
}
