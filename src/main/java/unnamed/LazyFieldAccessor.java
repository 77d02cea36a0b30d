package unnamed;

/** Reaches the lazy fields of a message set. */
public final class LazyFieldAccessor {
}
