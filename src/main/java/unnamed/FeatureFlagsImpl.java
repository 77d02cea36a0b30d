/*
 * isEnabled is constant false and there is no state, so all instances are alike.
 */
package unnamed;

/** The default feature flags: off. */
public final class FeatureFlagsImpl implements FeatureFlags {
    @Override
    public final boolean isEnabled() {
        return false;
    }
}
