/*
 * Wraps one fixed value, and toString prints it as Empty[value] for debugging.
 */
package unnamed;

/** The state of a lock that no one waits for: who holds it, or the unlocked marker. */
public final class LockState {
    public final Object locked;

    public LockState(Object locked) {
        this.locked = locked;
    }

    @Override
    public String toString() {
        return "Empty[" + locked + "]";
    }
}
