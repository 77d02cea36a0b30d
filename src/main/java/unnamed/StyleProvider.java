/*
 * Singleton Guava Supplier that returns one StyleImpl. The StyleImpl is built with the provider
 * and handed out through a memoizing supplier on each get().
 */
package unnamed;

import com.google.common.base.Suppliers;

import com.google.common.base.Supplier;

public final class StyleProvider implements Supplier {
  public static StyleProvider instance = new StyleProvider();

  public final Supplier<Style> provider;

  public StyleProvider() {
    StyleImpl style = new StyleImpl();
    SupplierOfInstance instanceSupplier = new SupplierOfInstance<>(style);
    this.provider = Suppliers.memoize(instanceSupplier);
  }

  @Override
  public final Object get() {
    return provider.get();
  }
}
