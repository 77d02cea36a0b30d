/*
 * Declares only the add-after operation of the list: a Handler2 carries the node to insert, and
 * transform decides for each affected node whether the insertion goes ahead.
 */
package unnamed;

/** A node of a lock-free list, with the operation that adds a new node after an affected one. */
public class ReferenceHolder {

    public abstract static class Handler2 {
        public final ReferenceHolder newNode;

        public Handler2(ReferenceHolder newNode) {
            this.newNode = newNode;
        }

        /** Null to go ahead on the affected node, else the marker of why not. */
        public abstract Object transform(Object affected);
    }
}
