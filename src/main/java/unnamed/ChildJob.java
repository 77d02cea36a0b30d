/*
 * Lets a parent job tell a child it was cancelled, passing itself.
 */
package unnamed;

/** A job that is cancelled when its parent is. */
public interface ChildJob {
    void parentCancelled(CancellableJob parent);
}
