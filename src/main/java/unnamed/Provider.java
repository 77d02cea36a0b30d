/*
 * A generic source of values; each implementation decides whether get returns a fresh value or a
 * shared one.
 */
package unnamed;

/** Gives a value each time it is asked. */
public interface Provider<T> {
    T get();
}
