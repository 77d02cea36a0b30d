/*
 * Counts active uses in one Long and keeps a ring-buffer queue of tasks that callers drain one at
 * a time. Increments and decrements must pair up. When the count returns to zero after any
 * confined use, decrementUseCount shuts down the EventLoopBase this object is cast to.
 * enqueueRealtimeTask fills the ring that runNextTask drains.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlinx.coroutines.CoroutineDispatcher as Dispatcher
import kotlinx.coroutines.internal.LockFreeTaskQueueCore as TaskQueueCore

abstract class DispatchLoop : Dispatcher() {
    var taskQueue: ArrayQueue<Task<*>>? = null

    /**
     * The high 32 bits count unconfined uses and the low bits count confined ones, since unitFor
     * steps by 4294967296 or by 1; one unconfined use and two confined uses give 4294967298.
     */
    var count: Long = 0L

    fun unitFor(unconfined: Boolean) = if (unconfined)
        1L shl 32
    else
        1L

    fun incrementUseCount(unconfined: Boolean) {
        count += unitFor(unconfined)
        if (!unconfined) {
            // Nothing here clears this flag, so a single confined use is enough to mark the loop
            // for shutdown.
            shutdownRequested = true
        }
    }

    fun decrementUseCount(unconfined: Boolean) {
        count -= unitFor(unconfined)
        // A negative count means a decrement had no matching increment, and it fails here only
        // when assertions are enabled.
        if (count <= 0) {
            if (DebugFlags.ASSERTIONS_ENABLED && count != 0L) {
                throw AssertionError()
            }
            if (shutdownRequested) {
                // Shut the loop down: detach it from the thread, close its queue,
                // drain the pending events and reschedule the delayed tasks
                val loop = this as EventLoopBase
                EventLoopHolder.loops.set(null)
                loop._isCompleted = 1
                if (DebugFlags.ASSERTIONS_ENABLED && !loop.isCompleted) {
                    throw AssertionError()
                }
                // Retries until the slot is closed: an empty slot becomes CLOSED_EMPTY, a
                // TaskQueueCore is closed, and a lone Runnable moves into a new single-consumer
                // core. A failed compare-and-set means the slot changed in the meantime.
                while (true) {
                    val queue = loop._queue
                    if (queue == null) {
                        if (!EventLoopBase.queueUpdater.compareAndSet(loop, null, ChannelSentinels.CLOSED_EMPTY)) {
                            continue
                        }
                    } else if (queue is TaskQueueCore<*>) {
                        queue.close()
                    } else if (queue !== ChannelSentinels.CLOSED_EMPTY) {
                        val newQueue = TaskQueueCore<Runnable>(8, true)
                        newQueue.addLast(queue as Runnable)
                        if (!EventLoopBase.queueUpdater.compareAndSet(loop, queue, newQueue)) {
                            continue
                        }
                    }
                    break
                }
                // Keeps processing events while processNextEvent returns zero or less.
                while (loop.processNextEvent() <= 0L) {
                }
                val now = System.nanoTime()
                while (true) {
                    // Every delayed task is rescheduled against the same now, and a null heap
                    // returns at once.
                    val heap = loop._delayed as EventLoopBase.DelayedTaskQueue? ?: return
                    val delayedTask = heap.pollFirst() as EventLoopBase.DelayedTask? ?: break
                    loop.reschedule(now, delayedTask)
                }
            }
        }
    }

    var shutdownRequested: Boolean = false

    /**
     * True when the unconfined half is non-zero, that is, when count is at least 4294967296.
     */
    fun hasUnconfinedUse() = count >= unitFor(true)

    fun runNextTask(): Boolean {
        val dispatchQueue: ArrayQueue<Task<*>>? = taskQueue
        var pollResult: Task<*>? = if (dispatchQueue != null) {
            // Equal indices mean the queue is empty, because enqueueRealtimeTask grows the array
            // the moment tail catches up with head.
            if (dispatchQueue.head == dispatchQueue.tail) {
                null
            } else {
                val elements = dispatchQueue.elements
                val removed = elements[dispatchQueue.head]
                elements[dispatchQueue.head] = null
                // The mask wraps the index for power-of-two sizes: with size 16, head 15 wraps to
                // 0.
                dispatchQueue.head = (dispatchQueue.head + 1) and (elements.size - 1)
                removed as Task<*>
            }
        } else {
            null
        }
        if (pollResult != null) {
            pollResult.run()
            return true
        }
        return false
    }

    fun enqueueRealtimeTask(task: Task<*>) {
        var dispatchQueue: ArrayQueue<Task<*>>? = taskQueue
        if (dispatchQueue == null) {
            dispatchQueue = ArrayQueue()
            taskQueue = dispatchQueue
        }
        val elements = dispatchQueue.elements
        elements[dispatchQueue.tail] = task
        dispatchQueue.tail = (dispatchQueue.tail + 1) and (elements.size - 1)
        if (dispatchQueue.tail == dispatchQueue.head) {
            // Ring buffer is full: double its capacity and unwrap it from the head
            val currentSize = elements.size
            val newElements = arrayOfNulls<Any>(currentSize shl 1)
            // With size 16 and head 5, slots 5..15 move to 0..10 and slots 0..4 move to 11..15, so
            // tail becomes 16 in a 32-slot array.
            elements.copyInto(newElements, startIndex = dispatchQueue.head)
            dispatchQueue.elements.copyInto(
                newElements,
                dispatchQueue.elements.size - dispatchQueue.head,
                0,
                dispatchQueue.head
            )
            dispatchQueue.elements = newElements
            dispatchQueue.head = 0
            dispatchQueue.tail = currentSize
        }
    }
}
