/*
 * Builds one HelperImpl through HelperFactory behind a memoizing supplier; the static INSTANCE is
 * created when the class loads.
 */
package unnamed;

import com.google.common.base.Supplier;

/**
 * Process-wide holder; get() gives the shared supplier's HelperImpl.
 */
public final class HelperProviderHolder implements Supplier {
    public static HelperProviderHolder INSTANCE = new HelperProviderHolder();
    public final Supplier<HelperImpl> supplier;

    public HelperProviderHolder() {
        HelperFactory factory = new HelperFactory();
        SupplierOfInstance instanceSupplier = new SupplierOfInstance<>(factory);
        // Memoizing makes later get() calls return the first HelperImpl instead of asking the
        // factory again.
        supplier = CoroutineUtils.memoize(instanceSupplier);
    }

    @Override
    public final Object get() {
        return supplier.get();
    }
}
