/*
 * Two queries, isActive and getList, that implementers answer for an unfinished job.
 */
package unnamed;

/** The state of a job that has not completed: whether it is active, and its list of nodes. */
public interface IncompleteState {
    boolean isActive();

    ListHeadNode getList();
}
