package unnamed;

/**
 * Every get returns the one StyleImpl held by the memoized supplier.
 */
public final class StyleProvider implements Supplier {
  public static StyleProvider instance = new StyleProvider();

  public final Supplier<Style> provider;

  public StyleProvider() {
    StyleImpl style = new StyleImpl();
    InstanceSupplier instanceSupplier = new InstanceSupplier<>(style);
    this.provider = Suppliers.memoize(instanceSupplier);
  }

  @Override
  public final Object get() {
    return (Style) provider.get();
  }
}
