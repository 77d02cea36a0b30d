/*
 * A callback interface that receives a CompletionEvent when a task finishes.
 */
package unnamed;

/** Told when a task completes. */
public interface CompletionListener {
    void onComplete(CompletionEvent task);
}
