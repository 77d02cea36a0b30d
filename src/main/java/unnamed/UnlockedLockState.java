/*
 * Holds a lock's state in a volatile field, so every thread sees the latest write, and declares an
 * empty waiter type.
 */
package unnamed;

/** The state of a lock with waiters: its state field and the waiters' type. */
public final class UnlockedLockState {
    public volatile Object _state;

    public static final class LockWaiter {
    }
}
