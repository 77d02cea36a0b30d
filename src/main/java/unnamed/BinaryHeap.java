/*
 * A min-ordered binary heap kept in an array, where each node records its owning heap and its
 * current slot so it can be removed from any position, not only the root. add puts a node in the
 * next free slot and sifts it up. removeAt moves the last node into the freed slot and then sifts
 * it up or down. swap is the one place nodes move, and it keeps each node's stored index in step
 * with the array. remove and poll lock on the heap, while add, peek, swap, removeAt and siftUp
 * take no lock themselves.
 */
package unnamed;

import java.util.Arrays;

/**
 * Binary heap that efficiently removes any element.
 * It does this by keeping all the heap nodes as [HeapNode] instances that know their heap and their index in it.
 */
public class BinaryHeap<T extends HeapNode & Comparable<? super T>> {

    /**
     * Number of live nodes: slots 0 to _size-1 hold nodes, and removeAt nulls the slot it vacates.
     */
    public volatile int _size = 0;

    /**
     * Created with capacity 4 on the first add and doubled whenever it fills.
     */
    public T[] heap = null;

    public final void add(T node) {
        if (node == null) {
            Intrinsics.throwParameterIsNullException("node");
            throw null;
        }
        // A node may sit in only one heap at a time, so its heap reference must still be null
        // here.
        if (DebugFlags.ASSERTIONS_ENABLED && !(node.getHeap() == null)) {
            throw new AssertionError();
        }
        node.setHeap(this);

        HeapNode[] a = heap;
        if (a == null) {
            a = new HeapNode[4];
            heap = (T[]) a;
        } else if (_size >= a.length) {
            Object[] copy = Arrays.copyOf(a, _size * 2);
            Intrinsics.checkExpressionValueIsNotNull(copy, "java.util.Arrays.copyOf(this, newSize)");
            a = (HeapNode[]) copy;
            heap = (T[]) a;
        }

        // The post-increment gives the new node the old size as its index, e.g. 3 nodes means
        // index 3 and _size becomes 4.
        int index = _size++;
        a[index] = node;
        node.setIndex(index);

        // The new leaf may be smaller than its ancestors, so it climbs until its parent is not
        // greater.
        siftUp(index);
    }

    public final boolean remove(T node) {
        if (node == null) {
            Intrinsics.throwParameterIsNullException("node");
            throw null;
        }
        boolean result;
        synchronized (this) {
            // A node that belongs to no heap is not stored, so remove reports false and changes
            // nothing.
            BinaryHeap heap = node.getHeap();
            if (heap == null) {
                result = false;
            } else {
                // The node's stored index finds its slot directly, so no search of the array is
                // needed.
                int i = node.getIndex();
                if (DebugFlags.ASSERTIONS_ENABLED && !(i >= 0)) {
                    throw new AssertionError();
                }

                removeAt(i);

                result = true;
            }
        }
        return result;
    }

    public final T poll() {
        synchronized (this) {
            // Returns null when empty, otherwise detaches and returns the root, which is the
            // smallest node by compareTo.
            return _size > 0 ? (T) removeAt(0) : null;
        }
    }

    public final T peek() {
        T[] heap = this.heap;
        // Reads slot 0 without locking; it is null before the first add and after the last
        // removal, since removeAt clears vacated slots.
        return heap != null ? heap[0] : null;
    }

    public final T peekLocked() {
        synchronized (this) {
            return peek();
        }
    }

    /**
     * Both slots must hold nodes; each node's index is rewritten so later remove calls find it at
     * its new position.
     */
    public final void swap(int i, int j) {
        T[] heap = this.heap;
        if (heap == null) {
            Intrinsics.throwNpe();
            throw null;
        }

        T ti = heap[j];
        if (ti == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        T tj = heap[i];
        if (tj == null) {
            Intrinsics.throwNpe();
            throw null;
        }

        heap[i] = ti;
        heap[j] = tj;

        ti.setIndex(i);
        tj.setIndex(j);
    }

    /**
     * The index must be below _size on entry; the node found there is detached and returned, and
     * the heap order is restored around the node that fills its place.
     */
    public final T removeAt(int index) {
        if (DebugFlags.ASSERTIONS_ENABLED && !(_size > 0)) {
            throw new AssertionError();
        }

        T[] heap = this.heap;
        if (heap == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        int i = index;
        _size--;
        // Moves the last node into the freed slot and restores the heap order from there.
        sift:
        if (i < _size) {
            // After this swap the node being removed sits at the old last slot, just outside the
            // live range, and the former last node sits at i.
            swap(i, _size);

            // Parent slot of i, e.g. i = 5 gives j = 2.
            int j = (i - 1) / 2;
            if (i > 0) {
                T ti = heap[i];
                if (ti == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                T tj = heap[j];
                if (tj == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }

                // If the moved node is smaller than its parent it can only move up, so it sifts up
                // from the parent and the downward pass is skipped.
                if (ti.compareTo(tj) < 0) {
                    swap(i, j);
                    siftUp(j);
                    break sift;
                }
            }

            while (true) {
                // Left child of i, e.g. i = 1 gives children 3 and 4; stop once no child lies
                // inside the live range.
                int k = 2 * i + 1;
                if (k >= _size) {
                    break;
                }

                T[] it = this.heap;
                if (it == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }

                if (k + 1 < _size) {
                    T right = it[k + 1];
                    if (right == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                    T left = it[k];
                    if (left == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                    // The smaller child is chosen so that after a swap it is not greater than the
                    // other child.
                    if (right.compareTo(left) < 0) {
                        k++;
                    }
                }

                T current = it[i];
                if (current == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                T child = it[k];
                if (child == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                // Order holds once the node is not greater than its smaller child.
                if (current.compareTo(child) <= 0) {
                    break;
                }

                swap(i, k);
                i = k;
            }
        }

        // The removed node now sits at _size, whether it was swapped there or was already the last
        // node.
        T node = heap[_size];
        if (node == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        if (DebugFlags.ASSERTIONS_ENABLED && !(node.getHeap() == this)) {
            throw new AssertionError();
        }
        // Detaching clears the heap reference and sets index -1, so a later add of the same node
        // passes the assertion.
        node.setHeap(null);
        node.setIndex(-1);
        heap[_size] = null;
        return node;
    }

    public final void siftUp(int index) {
        int j = index;
        while (j > 0) {
            T[] heap = this.heap;
            if (heap == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            // Parent slot of j, e.g. j = 4 gives i = 1.
            int i = (j - 1) / 2;

            T parent = heap[i];
            if (parent == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            T child = heap[j];

            if
            (
                child == null
            ) {
                Intrinsics.throwNpe();
                throw null;
            }
            // Stops at the first parent that is not greater, since every slot above it is already
            // in order.
            if (parent.compareTo(child) <= 0) {
                return;
            }
            swap(j, i);
            j = i;
        }
    }
}
