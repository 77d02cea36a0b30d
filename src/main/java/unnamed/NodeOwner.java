package unnamed;

/** What a Node belongs to. */
public interface NodeOwner {
}
