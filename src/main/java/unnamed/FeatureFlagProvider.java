/*
 * Keeps one shared instance whose get() returns a FeatureFlags built once from FeatureFlagsImpl
 * through CoroutineUtils.memoize. The two static helpers read through that instance: one asks the
 * FeatureFlags, the other asks the memoized FlagProvider2 whether it is active.
 */
package unnamed;

import com.google.common.base.Supplier;

/**
 * Singleton supplier of FeatureFlags wrapping one FeatureFlagsImpl, and of the FlagProvider2 flags.
 */
public final class FeatureFlagProvider implements Supplier {

    public static FeatureFlagProvider instance = new FeatureFlagProvider();

    public final Supplier<FeatureFlags> provider;

    public final Supplier<FlagProvider2> flagProvider2;

    public FeatureFlagProvider() {
        this.provider = CoroutineUtils.memoize(new SupplierOfInstance<FeatureFlags>(new FeatureFlagsImpl()));
        flagProvider2 = CoroutineUtils.memoize(new InstanceFactory<>(new ServiceFactory2()));
    }

    public static boolean isFeatureEnabled() {
        // The cast is needed because the class implements the raw Supplier, so get() returns
        // Object.
        return ((FeatureFlags)instance.get()).isEnabled();
    }

    public static boolean isEnabled() {
        return instance.flagProvider2.get().isActive();
    }

    @Override
    public final Object get() {
        return this.provider.get();
    }
}
