/*
 * Shared lock state names and states, plus a factory that builds a MutexLock whose initial state
 * comes from its arguments.
 */
package unnamed;

public final class LockStates {

    public static final LockStateName locked = new LockStateName("LOCKED");
    public static final LockStateName unlocked = new LockStateName("UNLOCKED");
    public static final LockStateName unlockFail = new LockStateName("UNLOCK_FAIL");
    public static final LockState lockedState = new LockState(locked);
    public static final LockState unlockedState = new LockState(unlocked);

    public static SuspendSink newLock(boolean locked, int flags) {
        // Bit 0 of flags selects the default, which is an unlocked lock.
        final boolean initiallyLocked = (flags & 1) != 0 ? false : locked;
        return new MutexLock(initiallyLocked);
    }

}
