/*
 * Hands out one shared service through a memoized supplier. The static instance builds the service
 * from the factory chain, the second constructor wraps a given service, and get delegates to that
 * supplier.
 */
package unnamed;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

public final class ServiceProvider implements Supplier {
    public static ServiceProvider instance = new ServiceProvider();

    public final Supplier<Service> provider;

    public ServiceProvider() {
        provider = CoroutineUtils.memoize(new InstanceFactory<>(new ServiceFactory()));
    }

    /**
     * Hands out the given service instead of the default one.
     */
    public ServiceProvider(ServiceImpl service) {
        SupplierOfInstance instanceSupplier = new SupplierOfInstance<>(service);
        this.provider = Suppliers.memoize(instanceSupplier);
    }

    @Override
    public final Object get() {
        return provider.get();
    }

}
