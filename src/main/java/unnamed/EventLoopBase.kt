/*
 * A coroutine dispatcher whose dispatch only queues tasks; each processNextEvent call runs one of
 * them on the calling thread. _queue changes only by compare-and-set through queueUpdater, from
 * null to one bare Runnable to a LockFreeTaskQueueCore, which is replaced by its next() whenever
 * it reports anything but success or closed. reschedule passes due tasks to a timer thread shared
 * by every loop, so they run one at a time.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlinx.coroutines.internal.LockFreeTaskQueueCore
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import kotlin.coroutines.CoroutineContext

/**
 * An event loop that runs its tasks on the thread that processes its events. _queue holds
 * nothing, one Runnable, or a task queue, and the closed marker once the loop is shut down.
 */
abstract class EventLoopBase : DispatchLoop() {
    @Volatile
    @JvmField
    var _queue: Any? = null

    @Volatile
    @JvmField
    var _delayed: Any? = null

    /**
     * Any nonzero value counts as completed, and enqueue then refuses every task.
     */
    @JvmField
    var _isCompleted = 0

    val isCompleted: Boolean
        get() = _isCompleted != 0

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        enqueue(block)
    }

    /**
     * Puts [task] on the queue; false once the loop is closed.
     */
    @Suppress("UNCHECKED_CAST")
    open fun enqueue(task: Runnable): Boolean {
        // Retries until a compare-and-set wins or the loop is found closed; a lost race just
        // re-reads _queue.
        while (true) {
            val queue = _queue
            when {
                isCompleted || queue === ChannelSentinels.CLOSED_EMPTY -> return false
                queue == null -> if (queueUpdater.compareAndSet(this, null, task)) return true
                queue is LockFreeTaskQueueCore<*> -> when ((queue as LockFreeTaskQueueCore<Runnable>).addLast(task)) {
                    LockFreeTaskQueueCore.ADD_SUCCESS -> return true
                    LockFreeTaskQueueCore.ADD_CLOSED -> return false
                    else -> queueUpdater.compareAndSet(this, queue, queue.next())
                }
                else -> {
                    // A second task turns the bare Runnable into a single-consumer queue of
                    // capacity 8, old task first: A held plus B gives [A, B]. If the swap loses,
                    // this queue is dropped and the loop retries.
                    val newQueue = LockFreeTaskQueueCore<Runnable>(8, true)
                    newQueue.addLast(queue as Runnable)
                    newQueue.addLast(task)
                    if (queueUpdater.compareAndSet(this, queue, newQueue)) return true
                }
            }
        }
    }

    /**
     * Runs the next unconfined task, else the next queued one: 0 when one ran, else Long.MAX_VALUE.
     */
    @Suppress("UNCHECKED_CAST")
    open fun processNextEvent(): Long {
        if (runNextTask()) return 0L
        while (true) {
            val queue = _queue
            when {
                queue == null || queue === ChannelSentinels.CLOSED_EMPTY -> return Long.MAX_VALUE
                queue is LockFreeTaskQueueCore<*> -> {
                    // Null means empty; REMOVE_FROZEN means the core is being replaced, so the
                    // loop swaps in next() and tries again.
                    val task = (queue as LockFreeTaskQueueCore<Runnable>).removeFirstOrNull()
                    if (task !== LockFreeTaskQueueCore.REMOVE_FROZEN) {
                        val runnable = task as Runnable? ?: return Long.MAX_VALUE
                        runnable.run()
                        return 0L
                    }
                    queueUpdater.compareAndSet(this, queue, queue.next())
                }
                else -> if (queueUpdater.compareAndSet(this, queue, null)) {
                    (queue as Runnable).run()
                    // Reached only after the compare-and-set cleared the bare Runnable, so exactly
                    // one thread takes it and runs it once.
                    return 0L
                }
            }
        }
    }

    /**
     * Hands a delayed task of a loop that is shut down to a shared timer, to run when it is due.
     */
    fun reschedule(now: Long, delayedTask: DelayedTask) {
        // The delay is due time minus now: nanoTime 5_000_000 at now 2_000_000 waits 3 ms; a past
        // due time runs at once, on the timer thread rather than the loop.
        rescheduler.schedule(delayedTask, delayedTask.nanoTime - now, TimeUnit.NANOSECONDS)
    }

    /**
     * The loop's delayed tasks, soonest first.
     */
    class DelayedTaskQueue : BinaryHeap<DelayedTask>() {
        fun pollFirst(): DelayedTask? = poll()
    }

    /**
     * A task due at [nanoTime] (System.nanoTime()).
     */
    abstract class DelayedTask(@JvmField val nanoTime: Long) : Runnable, Comparable<DelayedTask>, HeapNode {
        /**
         * Index is -1 until a heap sets it through HeapNode.
         */
        private var heap: BinaryHeap<*>? = null
        private var index = -1

        override fun compareTo(other: DelayedTask): Int = nanoTime.compareTo(other.nanoTime)

        override fun getHeap(): BinaryHeap<*>? = heap

        override fun setHeap(heap: BinaryHeap<*>?) {
            this.heap = heap
        }

        override fun getIndex(): Int = index

        override fun setIndex(index: Int) {
            this.index = index
        }
    }

    companion object {
        /**
         * newUpdater checks at class setup that _queue exists and is volatile; renaming or
         * changing that field fails here.
         */
        @JvmField
        val queueUpdater: AtomicReferenceFieldUpdater<EventLoopBase, Any?> =
            AtomicReferenceFieldUpdater.newUpdater(EventLoopBase::class.java, Any::class.java, "_queue")

        private val rescheduler = Executors.newSingleThreadScheduledExecutor()
    }
}
