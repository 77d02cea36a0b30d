package unnamed;

/** Turns a T into an R. */
public interface Converter<T, R> {
}
