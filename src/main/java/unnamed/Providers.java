/*
 * Adapts Guava suppliers to Provider.
 */
package unnamed;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

/** Makes Providers. */
public final class Providers {

    /** A provider that asks the supplier once and then keeps its value. */
    public static <T> Provider<T> wrap(Supplier<T> supplier) {
        // Suppliers.memoize calls the delegate only on the first get, under a lock, so every later
        // call from any thread returns that first value.
        Supplier<T> memoized = Suppliers.memoize(supplier);
        return memoized::get;
    }
}
