/*
 * Stands in for the Main coroutine dispatcher when none can be loaded. Any use that asks whether
 * to dispatch, or that dispatches, throws an IllegalStateException. Its message carries the
 * optional hint and its cause is the original load failure.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.MainCoroutineDispatcher;

/** The Main dispatcher when none could be loaded: every use fails with the reason. */
public final class MissingMainDispatcher extends MainCoroutineDispatcher {
    public final Throwable cause;
    public final String errorHint;

    public MissingMainDispatcher(Throwable cause, String errorHint) {
        this.cause = cause;
        this.errorHint = errorHint;
    }

    /** Bit 1 of mask leaves errorHint out, as Kotlin's default-argument constructor does. */
    public MissingMainDispatcher(Throwable cause, String errorHint, int mask) {
        // For example, a mask of 2 drops the hint, while a mask of 0 keeps it.
        this(cause, (mask & 2) != 0 ? null : errorHint);
    }

    @Override
    public MainCoroutineDispatcher getImmediate() {
        // The immediate dispatcher is this same object, so Main.immediate fails in the same way.
        return this;
    }

    @Override
    public boolean isDispatchNeeded(CoroutineContext context) {
        // Throws even this query, so launching on Main fails before any dispatch is attempted.
        throw missing();
    }

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        throw missing();
    }

    private IllegalStateException missing() {
        String message = "Module with the Main dispatcher is missing. Add dependency providing the Main dispatcher";
        if (errorHint != null) {
            // The hint is appended after a full stop; with a null hint, only the fixed text is
            // used.
            message += ". " + errorHint;
        }
        return new IllegalStateException(message, cause);
    }
}
