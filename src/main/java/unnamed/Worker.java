/*
 * Runs submitted tasks one at a time, in submission order, on a single thread. The executor is
 * created by checkInitialized, which must run before submit.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** A worker thread that runs the tasks submitted to it in turn. */
public final class Worker {
    public ExecutorService executor;

    public void checkInitialized() {
        // Creates the executor only once; later calls keep the same thread.
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    public void submit(WorkerTask task) {
        executor.execute(task);
    }
}
