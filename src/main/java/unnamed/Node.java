package unnamed;

public final class Node {
    public final NodeOwner owner;
    public Object value;
    public long timestamp;
    public int index;

    public Node(NodeOwner owner) {
        if (owner == null) {
            throw null;
        }
        this.owner = owner;
    }

    /** The operation that adds a node after an affected one. */
    public abstract static class Handler2 {
        public final Node addedNode;

        public Handler2(Node addedNode) {
            this.addedNode = addedNode;
        }

        /** Null to go ahead on the affected node, else the marker of why not. */
        public abstract Object prepare(Object affected);
    }
}
