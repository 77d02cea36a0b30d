/*
 * Interface for an item that reports both a checked and a locked state.
 */
package unnamed;

public interface Toggleable2 {
    boolean isChecked();

    boolean isLocked();
}
