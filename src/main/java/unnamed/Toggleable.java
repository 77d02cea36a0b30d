/*
 * Exposes two boolean states, enabled and selected.
 */
package unnamed;

public interface Toggleable {
    boolean isEnabled();

    boolean isSelected();
}
