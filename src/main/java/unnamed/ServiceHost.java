/*
 * Two calls on the host: ensureInitialized, and getWorker for the Worker that runs deferred tasks.
 */
package unnamed;

/** The host whose worker thread runs the deferred tasks. */
public interface ServiceHost {
    void ensureInitialized();

    Worker getWorker();
}
