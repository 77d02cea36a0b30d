/*
 * Static entry points for background sync, which pick JobScheduler or AlarmManager by API level.
 * Both paths target the sync library's job or service class. The periodic work and the one-shot
 * work use separate job ids, so neither replaces the other. No state is kept here; the system
 * services hold the schedule.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

import org.syretra.jongbloed.library.synchronization.SyncJobService;
import org.syretra.jongbloed.library.synchronization.SyncService;

/**
 * Starts synchronization: a periodic sync (job on API 21+, inexact alarm below) and a one-shot
 * sync on request. Both run ScriptureUtils.syncInBackground, which does nothing without a token.
 */
public final class SyncScheduler {

    /** Periodic job id; the widgets use 4539034 and 4539035. */
    public static final int JOB_PERIODIC = 4539036;
    /** One-shot job id; scheduling it again replaces a pending run. */
    public static final int JOB_NOW = 4539037;
    /**
     * Six hours, or 21,600,000 ms. It serves as the job period and as the alarm's first delay and
     * repeat interval.
     */
    public static final long SYNC_INTERVAL_MS = TimeUnit.HOURS.toMillis(6);

    private SyncScheduler() {
    }

    /**
     * Sets up the periodic sync. It is not persisted: the boot broadcast sets it up again.
     */
    public static void schedule(Context context) {
        // JobScheduler exists from API 21; older devices take the alarm branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            // A pending periodic job is kept, so its period does not restart.
            ScriptureUtils.scheduleJobIfNeeded(jobScheduler, new JobInfo.Builder(JOB_PERIODIC, new ComponentName(context, SyncJobService.class))
                    .setPeriodic(SYNC_INTERVAL_MS)
                    .setPersisted(false)
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .build());
        } else {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // ELAPSED_REALTIME counts time since boot and does not wake the device; the first
            // alarm comes one interval from now. Request code 0 with FLAG_UPDATE_CURRENT yields
            // the same PendingIntent on every call, so scheduling again replaces the earlier alarm
            // instead of adding one.
            alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
                    SystemClock.elapsedRealtime() + SYNC_INTERVAL_MS, SYNC_INTERVAL_MS,
                    PendingIntent.getService(context, 0, new Intent(context, SyncService.class), PendingIntent.FLAG_UPDATE_CURRENT));
        }
    }

    /**
     * Runs one sync as soon as a network is available (API 21+), or starts SyncService, which
     * checks the network itself. The periodic sync is set up too, as linking Dropbox starts here.
     */
    public static void syncNow(Context context) {
        schedule(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            jobScheduler.schedule(new JobInfo.Builder(JOB_NOW, new ComponentName(context, SyncJobService.class))
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .build());
        } else {
            context.startService(new Intent(context, SyncService.class));
        }
    }
}
