package unnamed;

import java.util.concurrent.CancellationException;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

/**
 * Job and launch helpers under their short name; see {@link CoroutineUtils}.
 */
public final class ie {

    private ie() {
    }

    public static Job a(Job parent, int mask, Object marker) {
        return CoroutineUtils.createHandle$default(parent, mask, marker);
    }

    public static void a(Job job, CancellationException cause, int mask, Object marker) {
        CoroutineUtils.cancel$default(job, cause, mask, marker);
    }

    public static Job a(CoroutineScope scope, CoroutineContext context, CoroutineStart start,
                        Function2<? super CoroutineScope, ? super Continuation<? super Unit>, ?> block, int mask, Object marker) {
        return CoroutineUtils.launch$default(scope, context, start, block, mask, marker);
    }

    /** A supplier that asks the given one once and then keeps its value. */
    public static <T> xu<T> a(xu<T> supplier) {
        return CoroutineUtils.memoize(supplier::a)::get;
    }

    /** Throws the exception of a failed result; a value passes. */
    public static void f(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
    }
}
