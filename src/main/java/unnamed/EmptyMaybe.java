/*
 * One shared absent Maybe, INSTANCE: isPresent always answers false and get always throws
 * IllegalStateException, so check isPresent first.
 */
package unnamed;

/** The absent Maybe. */
public final class EmptyMaybe extends Maybe<Object> {
    public static final EmptyMaybe INSTANCE = new EmptyMaybe();

    @Override
    public boolean isPresent() {
        return false;
    }

    @Override
    public Object get() {
        throw new IllegalStateException("Maybe.get() cannot be called on an absent value");
    }
}
