/*
 * Process-wide supplier created in the static initializer. Each get delegates to a wrapped
 * supplier built around a new ServiceFactory.
 */
package unnamed;

import com.google.common.base.Supplier;

public final class SupplierSingleton implements Supplier {

    public static SupplierSingleton instance;
    public final Supplier<PayloadConfig> provider;

    static {
        instance = new SupplierSingleton();
    }

    public SupplierSingleton() {
        provider = CoroutineUtils.checkNotNull(new SupplierOfInstance<>(new ServiceFactory()));
    }

    @Override
    public final Object get() {
        return this.provider.get();
    }
}
