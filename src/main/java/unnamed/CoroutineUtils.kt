/*
 * Gives Java callers static access to Kotlin and kotlinx features: lazy values, jobs, launching,
 * Result failures, raw coroutines and UTF-8 decoding steps. In the $default variants, each set bit
 * of mask stands for an argument to be replaced by its default, and marker is ignored.
 */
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
        // kotlin.lazy synchronizes by default, so initializer runs at most once across threads; if
        // it throws, the next read tries again.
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

    /**
     * Forwards to launch, where a null context or start also falls back to its default: mask 3
     * uses EmptyCoroutineContext and CoroutineStart.DEFAULT whatever is passed.
     */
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

    /**
     * A null reference throws a NullPointerException with no message.
     */
    @JvmStatic
    fun <T> checkNotNull(reference: T?): T = reference ?: throw NullPointerException()

    @JvmStatic
    fun checkNotEmpty(string: String?): String {
        // TextUtils.isEmpty is true only for null and "", so " " passes.
        require(!TextUtils.isEmpty(string)) { "Given String is empty or null" }
        return string!!
    }

    @JvmStatic
    fun simpleClassName(value: Any): String = value.javaClass.simpleName

    /**
     * This is the identity hash, not a memory address; overriding hashCode does not change it.
     */
    @JvmStatic
    fun hexAddress(value: Any): String = Integer.toHexString(System.identityHashCode(value))

    /**
     * The failed result of [exception], as resumeWith takes it from Java.
     */
    @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
    @JvmStatic
    fun createFailure(exception: Throwable): Any = kotlin.createFailure(exception)

    /**
     * Throws the exception of a failed result; a value passes.
     */
    @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
    @JvmStatic
    fun throwOnFailure(result: Any?) {
        // createFailure wraps the exception in Result.Failure, so a single type check finds
        // failures.
        if (result is Result.Failure) throw result.exception
    }

    /**
     * The coroutine of [block] on [receiver], not yet started, completing into [completion].
     */
    @JvmStatic
    fun <R, T> createCoroutine(block: suspend R.() -> T, receiver: R, completion: Continuation<T>): Continuation<Unit> =
        block.createCoroutineUnintercepted(receiver, completion)

    /**
     * Wraps the continuation with the context's ContinuationInterceptor; a coroutine from
     * createCoroutine is usually passed through here and then resumed with Unit.
     */
    @JvmStatic
    fun <T> intercepted(continuation: Continuation<T>): Continuation<T> = continuation.intercepted()

    /**
     * Signed values 0 to 127 are the single-byte ASCII range of UTF-8.
     */
    @JvmStatic
    fun isOneByte(b: Byte): Boolean = b >= 0

    /**
     * Decodes the 2-byte char [b0] [b1] into [out] at [pos].
     */
    @JvmStatic
    @Throws(InvalidDataException::class)
    fun handleTwoBytes(b0: Byte, b1: Byte, out: CharArray, pos: Int) {
        // Signed -62 is 0xC2; any lower lead byte is a trailing byte or an overlong form.
        if (b0 < -62 || isNotTrailing(b1)) throw InvalidDataException.invalidUtf8()
        // Infix calls bind left to right: C3 A9 gives (0x03 shl 6) or 0x29, which is 0xE9, "é".
        out[pos] = ((b0.toInt() and 0x1F shl 6) or trailingValue(b1)).toChar()
    }

    /**
     * Decodes the 3-byte char [b0] [b1] [b2] into [out] at [pos]; overlong forms and surrogates fail.
     */
    @JvmStatic
    @Throws(InvalidDataException::class)
    fun handleThreeBytes(b0: Byte, b1: Byte, b2: Byte, out: CharArray, pos: Int) {
        // After 0xE0 (-32) the second byte must be 0xA0 (-96) or more, or the value falls under
        // 0x800; 0xED (-19) followed by 0xA0 or more would give a surrogate.
        if (isNotTrailing(b1) || (b0 == (-32).toByte() && b1 < -96) || (b0 == (-19).toByte() && b1 >= -96) ||
            isNotTrailing(b2)) throw InvalidDataException.invalidUtf8()
        // E2 82 AC gives 0x20AC, "€".
        out[pos] = ((b0.toInt() and 0x0F shl 12) or (trailingValue(b1) shl 6) or trailingValue(b2)).toChar()
    }

    /**
     * Decodes the 4-byte char [b0] to [b3] into [out] at [pos] and [pos] + 1 as a surrogate pair.
     */
    @JvmStatic
    @Throws(InvalidDataException::class)
    fun handleFourBytes(b0: Byte, b1: Byte, b2: Byte, b3: Byte, out: CharArray, pos: Int) {
        if (isNotTrailing(b1) || isNotTrailing(b2) || isNotTrailing(b3)) throw InvalidDataException.invalidUtf8()
        val codePoint = (b0.toInt() and 0x07 shl 18) or (trailingValue(b1) shl 12) or
            (trailingValue(b2) shl 6) or trailingValue(b3)
        // The range test rejects overlong forms below 0x10000 and values over 0x10FFFF; F0 9F 98
        // 80 gives 0x1F600, which is stored as D83D DE00.
        if (codePoint < 0x10000 || codePoint > Character.MAX_CODE_POINT) throw InvalidDataException.invalidUtf8()
        out[pos] = Character.highSurrogate(codePoint)
        out[pos + 1] = Character.lowSurrogate(codePoint)
    }

    /**
     * Trailing bytes are 0x80 to 0xBF, which are -128 to -65 as signed bytes.
     */
    private fun isNotTrailing(b: Byte): Boolean = b > -65

    private fun trailingValue(b: Byte): Int = b.toInt() and 0x3F
}
