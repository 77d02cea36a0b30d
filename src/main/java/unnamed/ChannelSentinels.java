/*
 * Two shared LockStateName markers, each built with its own label.
 */
package unnamed;

public final class ChannelSentinels {
    public static final LockStateName REMOVED_TASK = new LockStateName("REMOVED_TASK");
    public static final LockStateName CLOSED_EMPTY = new LockStateName("CLOSED_EMPTY");
}
