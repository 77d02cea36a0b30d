/*
 * Holds the process-wide lifecycle bookkeeping that is fed into a LifecycleRegistry: counters of
 * started and resumed activities, and flags for whether a pause or stop has already been sent.
 * Both flags begin true, because a process that shows no activity counts as paused and stopped.
 * Each activity's ReportFragment reaches the tracker through an ActivityCallbacks that holds it.
 * Pauses go through handler and delayedPauseRunnable, so a rotation's quick pause and resume
 * cancel out.
 */
package unnamed;

import android.os.Handler;

import androidx.lifecycle.LifecycleRegistry;

/**
 * The lifecycle of the whole process, from its activities: started while one is started, resumed
 * while one is resumed; a pause is sent after a delay, so that a rotation sends none.
 */
public class ProcessLifecycleTracker {
    public int startedCounter;
    public int resumedCounter;
    public boolean pauseSent = true;
    public boolean stopSent = true;
    /**
     * The no-argument Handler binds to the looper of the constructing thread, so the tracker must
     * be built on a thread that has one.
     */
    public final Handler handler = new Handler();
    public final LifecycleRegistry registry;
    public final Runnable delayedPauseRunnable;

    public ProcessLifecycleTracker(LifecycleRegistry registry, Runnable delayedPauseRunnable) {
        this.registry = registry;
        this.delayedPauseRunnable = delayedPauseRunnable;
    }

    /** The callbacks of one activity's ReportFragment into the tracker. */
    public static class ActivityCallbacks implements ReportFragment.LifecycleCallbacks {
        public final ProcessLifecycleTracker lifecycleOwner;

        public ActivityCallbacks(ProcessLifecycleTracker lifecycleOwner) {
            this.lifecycleOwner = lifecycleOwner;
        }
    }
}
