/*
 * Runs a background scripture sync when the job scheduler starts this job, then returns the
 * inherited emptyResult.
 */
package org.syretra.jongbloed.library.synchronization;

import android.app.job.JobParameters;

import unnamed.AsyncJobService;
import unnamed.ScriptureUtils;

public final class SyncJobService extends AsyncJobService {

    @Override
    public JobResult runJob(JobParameters params) {

        ScriptureUtils.syncInBackground(this);
        return emptyResult;
    }
}
