package unnamed;

public final class FeatureFlagProvider implements Supplier {
    public static FeatureFlagProvider instance = new FeatureFlagProvider();

    public final Supplier<FlagProvider2> provider;

    public FeatureFlagProvider() {
        provider = CoroutineUtils.memoize(new InstanceFactory<>(new ServiceFactory2()));
    }

    public static boolean isEnabled() {
        // The raw supplier result is cast, so get() must yield a FlagProvider2.
        return ((FlagProvider2) instance.get()).isActive();
    }

    @Override
    public final Object get() {
        return provider.get();
    }

}
