package unnamed;

/** The helper flags that HelperProviderHolder hands out. */
public interface HelperImpl {
}
