package unnamed;

import android.util.Log;

import java.util.concurrent.FutureTask;

/** A task of a Worker; a failure is logged with the given message. */
public final class WorkerTask extends FutureTask<Object> {
    public final Worker worker;
    public final String failureMessage;

    public WorkerTask(Worker worker, Runnable task, String failureMessage) {
        super(task, null);
        this.worker = worker;
        this.failureMessage = failureMessage;
    }

    @Override
    protected void setException(Throwable t) {
        // FutureTask calls this when the run throws. The error is logged before it is stored, so a
        // failure shows in the log even if no one reads the future.
        Log.e("Worker", failureMessage, t);
        super.setException(t);
    }
}
