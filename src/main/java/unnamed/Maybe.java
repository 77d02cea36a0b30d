/*
 * of wraps any value, null included, in an anonymous subclass that always reports present, so
 * of(null) is present and its get returns null.
 */
package unnamed;

/** A value that may be absent (EmptyMaybe) or present. */
public abstract class Maybe<T> {

    public abstract boolean isPresent();

    public abstract T get();

    public static <T> Maybe<T> of(final T value) {
        return new Maybe<T>() {
            @Override
            public boolean isPresent() {
                return true;
            }

            @Override
            public T get() {
                return value;
            }
        };
    }
}
