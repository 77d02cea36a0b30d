/*
 * Runs a group of ViewAnimator objects together and reports one start and one end for the whole
 * group. start gives each animator the shared duration and interpolator, attaches the shared
 * listenerAdapter, and starts each view's animation. The adapter counts end callbacks, and once it
 * has seen as many as there are animators it fires the group end and resets its state. isStarted
 * blocks a second start until the group ends or cancel is called.
 */
package unnamed;

import android.view.View;
import android.view.animation.Interpolator;

import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;

import java.util.ArrayList;

public class ViewAnimationSet {

    /**
     * True from start until the last end callback arrives or cancel runs.
     */
    public boolean isStarted;

    /**
     * A duration for all animations; a negative value keeps each animation's own duration.
     */
    public long duration = -1L;
    public Interpolator interpolator;
    public ViewPropertyAnimatorListener listener;

    public final ViewPropertyAnimatorListenerAdapter listenerAdapter =
        new ViewPropertyAnimatorListenerAdapter() {

            // Counted against animators.size() as it stands when each end arrives, so adding or
            // removing animators during a run changes when the group end fires.
            public int endCount = 0;
            public boolean started = false;

            @Override
            public void onAnimationEnd(View view) {
                endCount++;

                // With three animators, only the third end callback reaches the listener; null is
                // passed because the event covers several views.
                if (endCount == animators.size()) {
                    if (listener != null) {
                        listener.onAnimationEnd(null);
                    }
                    endCount = 0;
                    started = false;
                    isStarted = false;
                }
            }

            @Override
            public void onAnimationStart(View view) {
                // Only the first start callback in a run reaches the listener, and the flag is
                // cleared when the group ends.
                if (started) {
                    return;
                }
                started = true;
                if (listener != null) {
                    listener.onAnimationStart(null);
                }
            }
        };

    public final ArrayList<ViewAnimator> animators = new ArrayList<>();

    public void start() {
        if (isStarted) {
            return;
        }

        for (ViewAnimator animator : animators) {
            if (duration >= 0) {
                animator.setDuration(duration);
            }
            // The interpolator goes on the view's own property animator, and a view whose
            // reference returns null is skipped.
            if (interpolator != null) {
                View view = animator.viewRef.get();
                if (view != null) {
                    view.animate()
                        .setInterpolator(interpolator);
                }
            }
            // The adapter clears isStarted when the last animation ends, with or without a listener.
            animator.setListener(listenerAdapter);
            View view = animator.viewRef.get();
            if (view != null) {
                view.animate().start();
            }
        }

        isStarted = true;
    }

    public void cancel() {
        // Does nothing when no run is active.
        if (!isStarted) {
            return;
        }

        for (ViewAnimator animator : animators) {
            // Each animator is cancelled in list order, after which isStarted is cleared so start
            // can run again.
            animator.cancel();
        }

        isStarted = false;
    }
}
