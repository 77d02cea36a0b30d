/*
 * CONDITION_FALSE is one shared instance, so callers test for it by identity.
 */
package unnamed;

/** Markers that the lock-free list operations answer with. */
public final class Marker {
    public static final LockStateName CONDITION_FALSE = new LockStateName("CONDITION_FALSE");
}
