/*
 * Subclasses put their work in fire; scheduledAt is set from outside.
 */
package unnamed;

/** A task scheduled for later: when it is due (0 when not scheduled), and what it does. */
public abstract class DelayedTask {
    public long scheduledAt;

    public abstract void fire();
}
