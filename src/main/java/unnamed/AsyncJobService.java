/*
 * Runs a job on an AsyncTask, with at most one task stored in the shared task field at a time;
 * that field is read and written under the service's own lock. onStartJob starts a JobTask only
 * when none is stored or the stored one has finished. The task calls onBegin before the work,
 * runJob in the background and then onResult. It then calls finishJob, which clears the field and
 * reports the result's retry flag to the system. onStopJob cancels the stored task only when its
 * params equal the ones being stopped.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.AsyncTask;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class AsyncJobService<R> extends JobService {

    public abstract JobResult<R> runJob(JobParameters params);

    public void onResult(JobParameters params, R result) {
    }

    public void onBegin(JobParameters params) {
    }

    @Override
    public boolean onStartJob(final JobParameters params) {
        synchronized (this) {
            // If a task is still pending or running, the method falls through and returns false,
            // so this start request is declined rather than queued.
            if (task == null || task.getStatus() == AsyncTask.Status.FINISHED) {
                task = new JobTask<>(this, params);
                // The field is read into a local under the lock, and that local is what gets
                // executed.
                JobTask<R> task = this.task;
                if (task != null) {
                    task.execute();
                }
                // Returning true tells the system the work goes on asynchronously until
                // jobFinished is called.
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        synchronized (this) {
            JobTask<R> task = this.task;
            // Params are compared with a null-safe equals, so a stop meant for another job leaves
            // the running task alone and returns false.
            if (task != null && Intrinsics.areEqual(task.params, params)) {
                task.cancel(true);
                return true;
            }
        }
        return false;
    }

    /**
     * The stored task is cleared under the lock only when its params equal these.
     * jobFinished is called in every case, outside the lock.
     */
    public final void finishJob(JobParameters params, boolean retry) {
        synchronized (this) {
            JobTask<R> task = this.task;
            JobParameters taskParams = null;
            if (task != null) {
                taskParams = task.params;
            }
            if (Intrinsics.areEqual(taskParams, params)) {
                // Clearing only on matching params keeps a late finish of an older job from
                // dropping the reference to a newer task.
                this.task = null;
            }
        }
        jobFinished(params, retry);
    }

    public JobTask<R> task;

    @SuppressLint("StaticFieldLeak")
    public static final class JobTask<R> extends AsyncTask<Void, Void, JobResult<R>> {

        public JobTask(AsyncJobService<R> service, JobParameters params) {
            this.service = service;
            this.params = params;
        }

        @Override
        public void onPreExecute() {
            service.onBegin(params);
        }

        @Override
        public JobResult<R> doInBackground(Void... voids) {
            return service.runJob(params);
        }

        @Override
        public void onPostExecute(JobResult<R> result) {
            // runJob must not return null, because content and retry are read from its result
            // here.
            service.onResult(params, result.content);
            service.finishJob(params, result.retry);
        }

        public final AsyncJobService<R> service;

        public final JobParameters params;
    }

    public static final class JobResult<R> {

        public JobResult(R content, boolean retry) {
            this.content = content;
            this.retry = retry;
        }

        public final R content;

        public final boolean retry;

        @Override
        public String toString() {
            return "Result(content=" +
                    content +
                    ", retry=" +
                    retry +
                    ")";
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof JobResult) {
                    JobResult otherObj = (JobResult) other;
                    return
                            Intrinsics.areEqual(content, otherObj.content) &&
                                    retry == otherObj.retry;
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            R contentObj = content;
            // For example, content with hash 5 and retry true gives 5 * 31 + 1 = 156; null content
            // counts as 0.
            return ((contentObj != null ? contentObj.hashCode() : 0)
                    * 31) + (retry ? 1 : 0);
        }
    }

    public static final Companion companion = new Companion(null);

    public static final class Companion {

        public Companion(DefaultConstructorMarker marker) {
        }
    }

    /**
     * A shared result that carries no content and asks for no retry.
     */
    public static final JobResult<Object> emptyResult = new JobResult<Object>(null, false);
}
