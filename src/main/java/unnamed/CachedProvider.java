/*
 * Shared Supplier that returns the FlagValues produced by CoroutineUtils.memoize wrapped around
 * one fixed DefaultFlagValues instance.
 */
package unnamed;

import com.google.common.base.Supplier;

public final class CachedProvider implements Supplier {
    public static CachedProvider instance = new CachedProvider();
    public final Supplier<FlagValues> provider = CoroutineUtils.memoize(new SupplierOfInstance<>(new DefaultFlagValues()));

    @Override
    public final Object get() {
        return this.provider.get();
    }
}
