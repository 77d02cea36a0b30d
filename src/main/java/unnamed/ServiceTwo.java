package unnamed;

/** The flag service that ProviderSingletonH hands out. */
public interface ServiceTwo {
}
