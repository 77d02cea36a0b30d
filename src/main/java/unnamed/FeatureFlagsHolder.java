/*
 * Process-wide holder. get() returns one memoized Toggleable2 built through FeatureFlagsFactory,
 * and isEnabled reads that instance's checked state.
 */
package unnamed;

import com.google.common.base.Supplier;

public final class FeatureFlagsHolder implements Supplier {
    public static FeatureFlagsHolder INSTANCE = new FeatureFlagsHolder();
    public final Supplier<Toggleable2> supplier;

    public FeatureFlagsHolder() {
        FeatureFlagsFactory factory = new FeatureFlagsFactory();
        SupplierOfInstance instanceSupplier = new SupplierOfInstance<>(factory);
        // Memoizing reuses the first result, so the factory is not asked again on later get()
        // calls.
        supplier = CoroutineUtils.memoize(instanceSupplier);
    }

    public static boolean isEnabled() {
        // The cast holds because get() returns the supplier's Toggleable2.
        return ((Toggleable2)INSTANCE.get()).isChecked();
    }

    @Override
    public final Object get() {
        return supplier.get();
    }
}
