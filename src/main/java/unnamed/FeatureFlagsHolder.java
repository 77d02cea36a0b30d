package unnamed;

import com.google.common.base.Supplier;

/**
 * Process-wide holder; isEnabled() reads the flag through the shared INSTANCE.
 */
public final class FeatureFlagsHolder implements Supplier {
    public static FeatureFlagsHolder INSTANCE = new FeatureFlagsHolder();
    public final Supplier<Toggleable2> supplier;

    public FeatureFlagsHolder() {
        FeatureFlagsFactory factory = new FeatureFlagsFactory();
        SupplierOfInstance instanceSupplier = new SupplierOfInstance<>(factory);
        supplier = CoroutineUtils.memoize(instanceSupplier);
    }

    public static boolean isEnabled() {
        return ((Toggleable2)INSTANCE.get()).isChecked();
    }

    @Override
    public final Object get() {
        // The cast pins the raw Supplier's result to Toggleable2; any other type fails here.
        return (Toggleable2) supplier.get();
    }
}
