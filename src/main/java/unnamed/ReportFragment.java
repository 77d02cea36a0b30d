/*
 * Headless fragment that relays its host activity's lifecycle to that activity's LifecycleRegistry
 * and, when callbacks is set, feeds start and resume counts to a ProcessLifecycleTracker. inject
 * attaches at most one instance per activity under a fixed tag, and get finds it by the same tag.
 * Each lifecycle callback calls super first and then dispatchEvent; onStart and onResume also
 * update the tracker's counters.
 */
package unnamed;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.LifecycleRegistryOwner;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

public class ReportFragment extends Fragment {

    private static final String REPORT_FRAGMENT_TAG = "androidx.lifecycle.LifecycleDispatcher.report_fragment_tag";

    /**
     * Adds a {@link ReportFragment} to the activity unless one is already attached.
     *
     * @param activity the activity to attach the fragment to
     */
    public static void inject(Activity activity) {
        FragmentManager manager = activity.getFragmentManager();
        if (manager.findFragmentByTag(REPORT_FRAGMENT_TAG) == null) {
            manager.beginTransaction().add(new ReportFragment(), REPORT_FRAGMENT_TAG)
                    .commit();
            // Runs the commit at once, so get finds the fragment as soon as inject returns.
            manager.executePendingTransactions();
        }
    }

    public final void dispatchEvent(Lifecycle.Event event) {
        Activity activity = getActivity();
        // An activity that is a LifecycleRegistryOwner takes precedence. Otherwise only a
        // LifecycleRegistry receives the event.
        if (activity instanceof LifecycleRegistryOwner) {
            ((LifecycleRegistryOwner) activity).getLifecycle().handleLifecycleEvent(event);
            return;
        }

        if (activity instanceof LifecycleOwner) {
            Lifecycle lifecycle = ((LifecycleOwner) activity).getLifecycle();
            if (lifecycle instanceof LifecycleRegistry) {
                ((LifecycleRegistry) lifecycle).handleLifecycleEvent(event);
            }
        }
    }

    public static ReportFragment get(Activity activity) {
        return (ReportFragment) activity.getFragmentManager().findFragmentByTag(
                REPORT_FRAGMENT_TAG);
    }

    /**
     * onStart and onResume cast this to ProcessLifecycleTracker.ActivityCallbacks to reach the
     * tracker, so any other LifecycleCallbacks fails the cast there.
     */
    public LifecycleCallbacks callbacks;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        dispatchEvent(Lifecycle.Event.ON_CREATE);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (callbacks != null) {
            ProcessLifecycleTracker owner = ((ProcessLifecycleTracker.ActivityCallbacks) callbacks).lifecycleOwner;
            // the first started activity sends ON_START if a stop was sent before
            if (++owner.startedCounter == 1 && owner.stopSent) {
                owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_START);
                owner.stopSent = false;
            }
        }
        dispatchEvent(Lifecycle.Event.ON_START);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (callbacks != null) {
            ProcessLifecycleTracker owner = ((ProcessLifecycleTracker.ActivityCallbacks) callbacks).lifecycleOwner;
            // the first resumed activity sends ON_RESUME or cancels a pending pause
            if (++owner.resumedCounter == 1) {
                if (owner.pauseSent) {
                    owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
                    owner.pauseSent = false;
                } else {
                    // Removing the scheduled runnable means a pause followed quickly by a resume
                    // reaches the registry as neither event.
                    owner.handler.removeCallbacks(owner.delayedPauseRunnable);
                }
            }
        }
        dispatchEvent(Lifecycle.Event.ON_RESUME);
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchEvent(Lifecycle.Event.ON_PAUSE);
    }

    @Override
    public void onStop() {
        super.onStop();
        dispatchEvent(Lifecycle.Event.ON_STOP);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dispatchEvent(Lifecycle.Event.ON_DESTROY);
        // Cleared after ON_DESTROY so a destroyed fragment no longer updates the tracker.
        callbacks = null;
    }

    public interface LifecycleCallbacks {
    }
}
