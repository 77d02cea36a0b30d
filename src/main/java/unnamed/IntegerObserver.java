package unnamed;

/**
 * Adds no members; it only fixes the element type to Integer.
 */
public interface IntegerObserver extends RandomAccessList<Integer> {}
