package unnamed;

/**
 * Singleton supplier of FeatureFlags wrapping one FeatureFlagsImpl.
 */
public final class FeatureFlagProvider implements Supplier {

    public static FeatureFlagProvider instance = new FeatureFlagProvider();

    public final Supplier<FeatureFlags> provider;

    public FeatureFlagProvider() {
        this.provider = CoroutineUtils.memoize(new SupplierOfInstance<FeatureFlags>(new FeatureFlagsImpl()));
    }

    /**
     * Reads through the static instance; get() always yields a FeatureFlags, so the cast holds.
     */
    public static boolean isFeatureEnabled() {
        return ((FeatureFlags)instance.get()).isEnabled();
    }

    @Override
    public final Object get() {
        return (FeatureFlags) this.provider.get();
    }
}
