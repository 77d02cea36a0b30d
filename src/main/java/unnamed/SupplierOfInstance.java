/*
 * Supplier that always returns the single value, possibly null, given at construction; it is
 * Serializable and compares by that value.
 */
package unnamed;

import com.google.common.base.Supplier;

import java.io.Serializable;
import java.util.Arrays;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

public final class SupplierOfInstance<T> implements Supplier<T>, Serializable {
    @NullableDecl
    public final T instance;

    public SupplierOfInstance(@NullableDecl T instance) {
        this.instance = instance;
    }

    @Override // com.google.common.base.Supplier
    public final T get() {
        return this.instance;
    }

    @Override
    public final boolean equals(@NullableDecl Object other) {
        if (!(other instanceof SupplierOfInstance)) {
            return false;
        }
        SupplierOfInstance supplier = (SupplierOfInstance) other;
        T value = this.instance;
        Object otherValue = supplier.instance;
        // The reference check makes two null instances equal and skips equals when both hold the
        // same object; otherwise the value's own equals decides.
        if (value == otherValue || (value != null && value.equals(otherValue))) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Hashing a one-element array gives 31 plus the value's hash, or 31 for null, which stays
        // consistent with equals.
        return Arrays.hashCode(new Object[]{this.instance});
    }

    @Override
    public final String toString() {
        String text = String.valueOf(this.instance);
        // Capacity 22 covers the fixed text "Suppliers.ofInstance(" (21 chars) plus ")"; for
        // example, a value of 5 gives Suppliers.ofInstance(5).
        return new StringBuilder(text.length() + 22).append("Suppliers.ofInstance(").append(text).append(")").toString();
    }
}
