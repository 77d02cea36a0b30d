/*
 * Both answers are constant false and no state is held, so every instance behaves the same.
 */
package unnamed;

/** The default flags of FeatureFlagsHolder: off and not locked. */
public final class FeatureFlagsFactory implements Toggleable2 {
    @Override
    public final boolean isChecked() {
        return false;
    }

    @Override
    public final boolean isLocked() {
        return false;
    }
}
