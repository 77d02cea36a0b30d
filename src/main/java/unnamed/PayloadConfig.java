package unnamed;

/** The payload flags that SupplierSingleton hands out. */
public interface PayloadConfig {
}
