/*
 * DelayedTask implements these with two private fields, index starting at -1.
 */
package unnamed;

/** A node of a BinaryHeap: it knows the heap that holds it and its index there. */
public interface HeapNode {
    BinaryHeap getHeap();

    void setHeap(BinaryHeap heap);

    int getIndex();

    void setIndex(int index);
}
