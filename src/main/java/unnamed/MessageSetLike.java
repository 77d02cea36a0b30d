package unnamed;

/** A field descriptor that map entries of a message set are ordered by. */
public interface MessageSetLike<T> extends Comparable<T> {
}
