package unnamed;

public final class ServiceProvider implements Supplier {
    public static ServiceProvider instance = new ServiceProvider();

    public final Supplier<Service> provider;

    public ServiceProvider() {
        // get() always delegates to this one supplier, created once per ServiceProvider.
        provider = CoroutineUtils.memoize(new InstanceFactory<>(new ServiceFactory()));
    }

    @Override
    public final Object get() {
        return provider.get();
    }

}
