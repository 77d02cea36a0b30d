/*
 * The value is read once when the class initializes; enabling assertions later has no effect.
 */
package unnamed;

/** Whether the coroutine copies check their internal assertions: when Java assertions are on. */
public final class DebugFlags {
    public static final boolean ASSERTIONS_ENABLED = DebugFlags.class.desiredAssertionStatus();
}
