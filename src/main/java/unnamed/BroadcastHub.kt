/*
 * Routes string-named events from any thread to listeners on the main thread. send stamps the
 * action, and any groups containing it, with the current uptime under the object's lock. It then
 * posts one delivery that looks up listeners for each action when it runs. register, unregister
 * and group registration share the same lock. hasChangedSince compares the stamps, so a screen can
 * note when it last loaded and later check whether a relevant action fired.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import android.os.SystemClock

/**
 * In-process events by action string. Listeners are called on the main thread; each action's
 * last send time (SystemClock.uptimeMillis) is kept, so a listener that was away can tell
 * whether it missed something. A group action is sent along with each of its member actions.
 */
object BroadcastHub {

    /**
     * Receives the actions it registered for.
     */
    interface Listener {
        fun onBroadcast(action: String, data: Any?)
    }

    /**
     * An action that also fires when any of its member actions is sent.
     */
    class Group(@JvmField val action: String) {
        @JvmField
        val members = HashSet<String>()
    }

    /**
     * Posts sends to the main thread.
     */
    class Broadcaster {
        private val handler = Handler(Looper.getMainLooper())

        fun send(action: String, data: Any?) {
            val now = SystemClock.uptimeMillis()
            val actions = ArrayList<String>()
            actions.add(action)
            synchronized(BroadcastHub) {
                // For example, with group "G" holding member "A", send("A") stamps and delivers
                // both "A" and "G". Sending "G" itself adds nothing more, and groups inside groups
                // are not expanded.
                for (group in groups.values) {
                    if (group.action != action && action in group.members) {
                        actions.add(group.action)
                    }
                }
                for (sent in actions) {
                    lastSent[sent] = now
                }
            }
            // Delivery is always posted, even from the main thread, so listeners never run inside
            // send; every listener receives the same data object.
            handler.post {
                for (sent in actions) {
                    // Listeners are read at delivery, so one unregistered meanwhile gets nothing.
                    val targets = synchronized(BroadcastHub) {
                        listeners.filter { sent in it.value }.keys.toList()
                    }
                    for (listener in targets) {
                        listener.onBroadcast(sent, data)
                    }
                }
            }
        }
    }

    /**
     * Groups keyed by their action.
     */
    @JvmField
    val groups = HashMap<String, Group>()

    /**
     * Data of a send that carries none.
     */
    @JvmField
    val payload: Any? = null

    @JvmField
    val broadcaster = Broadcaster()

    /**
     * Insertion order is kept, so listeners are called in the order they first registered.
     */
    private val listeners = LinkedHashMap<Listener, HashSet<String>>()
    private val lastSent = HashMap<String, Long>()

    /**
     * Adds the actions to the group's members.
     */
    fun register(group: Group, actions: Array<String>) {
        synchronized(BroadcastHub) { group.members.addAll(actions) }
    }

    /**
     * Registering again adds the actions to those already registered.
     */
    @JvmStatic
    fun register(listener: Listener, vararg actions: String) {
        synchronized(BroadcastHub) { listeners.getOrPut(listener) { HashSet() }.addAll(actions) }
    }

    @JvmStatic
    fun unregister(listener: Listener) {
        synchronized(BroadcastHub) { listeners.remove(listener) }
    }

    @JvmStatic
    fun broadcast(action: String, data: Any?) {
        broadcaster.send(action, data)
    }

    @JvmStatic
    fun send(action: String, data: Any?) {
        broadcaster.send(action, data)
    }

    /**
     * True when any of the actions was sent after the given SystemClock.uptimeMillis time.
     */
    @JvmStatic
    fun hasChangedSince(time: Long, vararg actions: String): Boolean {
        // An action never sent defaults to Long.MIN_VALUE, which is never greater than any time,
        // so it never counts as changed.
        return synchronized(BroadcastHub) { actions.any { (lastSent[it] ?: Long.MIN_VALUE) > time } }
    }

    @JvmStatic
    fun wasBroadcastSince(time: Long, vararg actions: String): Boolean {
        return hasChangedSince(time, *actions)
    }
}
