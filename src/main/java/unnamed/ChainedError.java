/*
 * Wraps a cause in an Error with a message; a null message or cause is rejected only after the
 * superclass constructor has run.
 */
package unnamed;

public final class ChainedError extends Error {
    public ChainedError(String message, Throwable cause) {
        super(message, cause);
        if(message == null) {
            Intrinsics.throwParameterIsNullException("message");
            throw null;
        }
        if(cause == null) {
            Intrinsics.throwParameterIsNullException("cause");
            throw null;
        }
    }
}
