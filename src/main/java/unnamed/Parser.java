package unnamed;

/** Parses messages of type T. */
public interface Parser<T> {
}
