package unnamed;

/** The flags that z10 hands out. */
public interface c20 {
}
