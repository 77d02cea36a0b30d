package unnamed;

import com.google.common.base.Supplier;

/**
 * get() returns what the provider built over DefaultFlagValues gives. One shared instance is
 * created when the class loads.
 */
public final class z10 implements Supplier {
    public static z10 instance = new z10();
    public final Supplier<FlagValues> provider;

    public z10() {
        DefaultFlagValues source = new DefaultFlagValues();
        SupplierOfInstance supplier = new SupplierOfInstance<>(source);
        this.provider = CoroutineUtils.memoize(supplier);
    }

    @Override
    public final Object get() {
        return this.provider.get();
    }
}
