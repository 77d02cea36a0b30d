package unnamed

import android.text.TextUtils
import com.google.common.base.Supplier
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException

/**
 * Coroutine, job and lazy helpers, callable from Java the way compiled Kotlin calls them.
 */
object CoroutineUtils {

    /**
     * A value built by [initializer] on first read.
     */
    @JvmStatic
    fun <T> lazy(initializer: () -> T): ValueHolder<T> {
        val value = kotlin.lazy(initializer)
        return ValueHolder { value.value }
    }

    @JvmStatic
    fun newJob(): Job = Job()

    @JvmStatic
    @JvmName("createHandle\$default")
    fun createHandle(parent: Job?, mask: Int, marker: Any?): Job = Job(if (mask and 1 != 0) null else parent)

    @JvmStatic
    fun cancel(job: Job) = job.cancel()

    @JvmStatic
    @JvmName("cancel\$default")
    fun cancel(job: Job, cause: CancellationException?, mask: Int, marker: Any?) = job.cancel(if (mask and 1 != 0) null else cause)

    @JvmStatic
    fun launch(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job = scope.launch(block = block)

    /**
     * Launches [block] in [scope]; bit 0 of [mask] drops [context], bit 1 drops [start].
     */
    @JvmStatic
    fun launch(scope: CoroutineScope, context: CoroutineContext?, start: CoroutineStart?,
               block: suspend CoroutineScope.() -> Unit, mask: Int, marker: Any?): Job =
        scope.launch(if (mask and 1 != 0 || context == null) EmptyCoroutineContext else context,
            if (mask and 2 != 0 || start == null) CoroutineStart.DEFAULT else start, block)

    @JvmStatic
    @JvmName("launch\$default")
    fun launchDefault(scope: CoroutineScope, context: CoroutineContext?, start: CoroutineStart?,
                      block: suspend CoroutineScope.() -> Unit, mask: Int, marker: Any?): Job =
        launch(scope, context, start, block, mask, marker)

    suspend fun <T> withContext(context: CoroutineContext, block: suspend CoroutineScope.() -> T): T =
        kotlinx.coroutines.withContext(context, block)

    /**
     * Whether [text] starts with [prefix]; bit 1 of [mask] leaves [ignoreCase] at false.
     */
    @JvmStatic
    fun startsWith(text: String, prefix: String, ignoreCase: Boolean, mask: Int): Boolean =
        text.startsWith(prefix, if (mask and 2 != 0) false else ignoreCase)

    /**
     * A supplier that asks [supplier] once and then keeps its value.
     */
    @JvmStatic
    fun <T> memoize(supplier: Supplier<T>): Supplier<T> =
        if (supplier is MemoizingSupplier<*>) supplier else MemoizingSupplier(supplier)

    /**
     * A flag supplier as the flag holders keep it: asked once.
     */
    @JvmStatic
    fun <T> wrap(supplier: Supplier<T>): Supplier<T> = memoize(supplier)

    @JvmStatic
    fun <T> checkNotNull(reference: T?): T = reference ?: throw NullPointerException()

    @JvmStatic
    fun checkNotEmpty(string: String?): String {
        require(!TextUtils.isEmpty(string)) { "Given String is empty or null" }
        return string!!
    }

    @JvmStatic
    fun simpleClassName(value: Any): String = value.javaClass.simpleName

    @JvmStatic
    fun hexAddress(value: Any): String = Integer.toHexString(System.identityHashCode(value))

    /**
     * The failed result of [exception], as resumeWith takes it from Java.
     */
    @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
    @JvmStatic
    fun createFailure(exception: Throwable): Any = kotlin.createFailure(exception)

    /**
     * The coroutine of [block] on [receiver], not yet started, completing into [completion].
     */
    @JvmStatic
    fun <R, T> createCoroutine(block: suspend R.() -> T, receiver: R, completion: Continuation<T>): Continuation<Unit> =
        block.createCoroutineUnintercepted(receiver, completion)

    @JvmStatic
    fun <T> intercepted(continuation: Continuation<T>): Continuation<T> = continuation.intercepted()
}
