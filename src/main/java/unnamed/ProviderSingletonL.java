/*
 * An eagerly created singleton, built when the class loads, whose get delegates to a provider made
 * by Providers.wrap over a SupplierOfInstance holding one MeasurementFlags2.
 */
package unnamed;

public final class ProviderSingletonL implements Provider {
    public static ProviderSingletonL instance;

    static {
        instance = new ProviderSingletonL();
    }

    public final Provider<ServiceOne> provider;

    public ProviderSingletonL() {
        provider = Providers.wrap(new SupplierOfInstance<>(new MeasurementFlags2()));
    }

    @Override
    public final Object get() {
        return provider.get();
    }
}
