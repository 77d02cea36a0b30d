/*
 * Interface reporting two boolean states: whether it is active and whether it is ready.
 */
package unnamed;

public interface ToggleState {

	boolean isActive();

	boolean isReady();
}
