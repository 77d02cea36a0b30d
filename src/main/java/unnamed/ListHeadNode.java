package unnamed;

/** The head of a job's list of nodes. */
public class ListHeadNode {
}
