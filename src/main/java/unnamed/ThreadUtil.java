/*
 * Looper.myLooper is null on threads without a looper, and those threads also count as off the
 * main thread.
 */
package unnamed;

import android.os.Looper;

/** Thread checks of the deferred tasks. */
public final class ThreadUtil {

    /** A task moves to the worker when it was called off the main thread. */
    public static boolean shouldRunOnWorker() {
        return Looper.myLooper() != Looper.getMainLooper();
    }
}
