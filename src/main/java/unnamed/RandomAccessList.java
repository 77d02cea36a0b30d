/*
 * List marked RandomAccess that can be sliced from an index, and frozen with makeImmutable, which
 * isImmutable reports.
 */
package unnamed;

import java.util.List;
import java.util.RandomAccess;

public interface RandomAccessList<E> extends List<E>, RandomAccess {
    RandomAccessList<E> sliceFrom(int index);

    boolean isImmutable();

    void makeImmutable();
}
