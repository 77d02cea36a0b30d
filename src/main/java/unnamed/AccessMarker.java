package unnamed;

/** Marks who asks for a HybridMapIterator. */
public final class AccessMarker {
}
