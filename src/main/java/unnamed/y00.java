package unnamed;

/** The flags that z00 hands out. */
public interface y00 {
}
