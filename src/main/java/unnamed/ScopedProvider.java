/*
 * Shared singleton whose get() returns one ScopedFlags, built from ScopedFlagsImpl and memoized,
 * as an untyped Object.
 */
package unnamed;

import com.google.common.base.Supplier;

public final class ScopedProvider implements Supplier {

    public static ScopedProvider instance = new ScopedProvider();

    public final Supplier<ScopedFlags> provider;

    public ScopedProvider() {
        this.provider = CoroutineUtils.memoize(new SupplierOfInstance<ScopedFlags>(new ScopedFlagsImpl()));
    }

    @Override
    public final Object get() {
        return this.provider.get();
    }
}
