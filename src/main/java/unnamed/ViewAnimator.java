/*
 * Drives ViewCompat property animations of one view through a weak reference, so it never keeps
 * the view alive. Each call looks up the view's animator again; once the view has been collected,
 * calls do nothing. The setters return this for chaining.
 */
package unnamed;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

import java.lang.ref.WeakReference;

/** Animates one view's properties; it holds the view weakly. */
public final class ViewAnimator {
    public final WeakReference<View> viewRef;

    /**
     * Only a weak reference is kept, so the animator's owner may outlive the view without leaking
     * it.
     */
    public ViewAnimator(View view) {
        viewRef = new WeakReference<>(view);
    }

    public ViewAnimator setDuration(long duration) {
        View view = viewRef.get();
        if (view != null) {
            ViewCompat.animate(view).setDuration(duration);
        }
        // Returned even when the view is gone, so a chain of calls never breaks on null.
        return this;
    }

    public ViewAnimator alpha(float value) {
        View view = viewRef.get();
        if (view != null) {
            ViewCompat.animate(view).alpha(value);
        }
        return this;
    }

    public ViewAnimator setListener(ViewPropertyAnimatorListener listener) {
        View view = viewRef.get();
        if (view != null) {
            ViewCompat.animate(view).setListener(listener);
        }
        return this;
    }

    /** Sets the listener on the animation of the given view (the one held, read by the caller). */
    public void setListener(View view, ViewPropertyAnimatorListener listener) {
        ViewCompat.animate(view).setListener(listener);
    }

    /**
     * Stops any running animation of the view, if it still exists.
     */
    public void cancel() {
        View view = viewRef.get();
        if (view != null) {
            ViewCompat.animate(view).cancel();
        }
    }
}
