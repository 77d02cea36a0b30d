/*
 * Holds a constant fixed at class initialization; the private constructor keeps the class from
 * being instantiated.
 */
package unnamed;

/**
 * Debug switches read by the coroutine event loops.
 */
public final class DebugSettings {

    /**
     * True when the JVM runs with assertions enabled for this package (-ea); the loops then check
     * their use counts and states.
     */
    public static final boolean assertionsEnabled = DebugSettings.class.desiredAssertionStatus();

    private DebugSettings() {
    }
}
