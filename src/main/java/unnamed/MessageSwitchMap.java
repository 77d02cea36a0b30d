/*
 * A fixed table whose entry i holds i + 1, for seven cases.
 */
package unnamed;

/** The case of each runtime call (numbered from 1) in a message's dispatch. */
public final class MessageSwitchMap {
    public static final int[] switchMap = {1, 2, 3, 4, 5, 6, 7};
}
