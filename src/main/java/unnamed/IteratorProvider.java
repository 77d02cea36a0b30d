/*
 * Source of a SuspendingIterator over elements of type E.
 */
package unnamed;

public interface IteratorProvider<E> {

    SuspendingIterator<E> iterator();
}
