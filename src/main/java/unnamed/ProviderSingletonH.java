/*
 * An eagerly created singleton, built when the class loads, whose get delegates to a provider made
 * by Providers.wrap over a SupplierOfInstance holding one FactoryTwo.
 */
package unnamed;

public final class ProviderSingletonH implements Provider {
    public static ProviderSingletonH instance;

    static {
        instance = new ProviderSingletonH();
    }

    public final Provider<ServiceTwo> provider;

    public ProviderSingletonH() {
        provider = Providers.wrap(new SupplierOfInstance<>(new FactoryTwo()));
    }

    @Override
    public final Object get() {
        return provider.get();
    }
}
