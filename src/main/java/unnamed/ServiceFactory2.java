/*
 * A fixed FlagProvider2 that always reports ready and never reports active; it has no state to
 * change.
 */
package unnamed;

/** The default flags of FeatureFlagProvider: ready, not active. */
public final class ServiceFactory2 implements FlagProvider2 {
    @Override
    public final boolean isReady() {
        return true;
    }

    @Override
    public final boolean isActive() {
        return false;
    }
}
