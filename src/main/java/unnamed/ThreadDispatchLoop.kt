/*
 * Adds a wake-up to the base loop's enqueue: a successful add from another thread unparks the
 * owner thread. The LockSupport permit survives until that thread next parks.
 */
package unnamed

import java.util.concurrent.locks.LockSupport

/**
 * The event loop of [thread]: a task put on it wakes the thread, which runs it when it processes
 * its events.
 */
class ThreadDispatchLoop(@JvmField val thread: Thread) : EventLoopBase() {

    override fun enqueue(task: Runnable): Boolean {
        val added = super.enqueue(task)
        if (added && Thread.currentThread() !== thread) {
            LockSupport.unpark(thread)
        }
        return added
    }
}
