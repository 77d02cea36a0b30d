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
}
