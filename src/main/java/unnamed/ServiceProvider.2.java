package unnamed;

/**
 * Every get returns the object the memoized supplier produced on its first call, so callers share
 * one ServiceImpl.
 */
public final class ServiceProvider implements Supplier {
  public static ServiceProvider instance = new ServiceProvider();

  public final Supplier<Service> provider;

  public ServiceProvider() {
    ServiceImpl service = new ServiceImpl();
    InstanceSupplier instanceSupplier = new InstanceSupplier<>(service);
    this.provider = Suppliers.memoize(instanceSupplier);
  }

  @Override
  public final Object get() {
    return (Service) provider.get();
  }
}
