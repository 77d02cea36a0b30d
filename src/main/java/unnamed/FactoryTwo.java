package unnamed;

/** The default flag service of ProviderSingletonH. */
public final class FactoryTwo implements ServiceTwo {
}
