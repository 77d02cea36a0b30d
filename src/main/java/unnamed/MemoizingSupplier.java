package unnamed;

import com.google.common.base.Supplier;

import java.io.Serializable;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

/** Supplier that asks its delegate once, on first use, and then returns the cached value.
 * @param <T> the type of object returned by this supplier */
public final class MemoizingSupplier<T> implements Supplier<T>, Serializable {
  public final Supplier<T> delegate;
  /**
   * Transient, so a deserialized copy starts uninitialized and asks the delegate again on first
   * get.
   */
  public transient volatile boolean initialized;
  @NullableDecl public transient T value;
  
  public MemoizingSupplier(Supplier<T> delegate) {
    if(delegate == null) {
      throw null;
    }
    this.delegate = delegate;
  }

  @Override public final T get() {
    // Double-checked locking: the volatile flag is written after value, so a reader seeing true
    // also sees value.
    if(!initialized) {
      synchronized (this) {
        if(!initialized) {
          T t = delegate.get();
          value = t;
          initialized = true;
          return t;
        }
      }
    }
    return value;
  }

  @Override public final String toString() {
    Object delegate = this.delegate;
    String t = String.valueOf(initialized ? ("<supplier that returned " + value + ">") : delegate);
    return (new StringBuilder(19 + t.length())).append("Suppliers.memoize(").append(t).append(
        ")").toString();
  }

}
