/*
 * Bridges ActionMode2 callbacks onto AppCompat's support action mode. startActionMode hands the
 * delegate a support callback that forwards each event to the ActionMode2 callback, and every
 * forwarded event carries the same Mode wrapper. The wrapper is made from the first support mode
 * seen and passes each call through to it unchanged. The adapter keeps only the delegate; each
 * started mode gets its own one-slot holder.
 */
package unnamed;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.view.ActionMode;

/**
 * Starts support action modes on an activity's AppCompat delegate for ActionMode2 callbacks.
 */
public final class SupportActionModeAdapter {

    public final AppCompatDelegate delegate;

    public SupportActionModeAdapter(AppCompatDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Starts a support action mode driven by the callback; null when none was started.
     */
    public ActionMode2 startActionMode(final ActionMode2.Callback callback) {
        // A one-slot array lets the anonymous callback and the return below share one wrapper.
        // onCreateActionMode may run before startSupportActionMode returns, so whichever comes
        // first creates the wrapper.
        final Mode[] holder = new Mode[1];
        ActionMode started = delegate.startSupportActionMode(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return callback.onCreateActionMode(modeFor(holder, mode), menu);
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return callback.onPrepareActionMode(modeFor(holder, mode), menu);
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return callback.onActionItemClicked(modeFor(holder, mode), item);
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                callback.onDestroyActionMode(modeFor(holder, mode));
            }
        });
        // A null from the delegate returns null, even if a wrapper was already made during the
        // create callback.
        return started == null ? null : modeFor(holder, started);
    }

    /**
     * The one ActionMode2 that stands for the support action mode, made on first use.
     */
    public static Mode modeFor(Mode[] holder, ActionMode mode) {
        // Only the first ActionMode passed in is wrapped; later calls return that wrapper whatever
        // mode they pass.
        if (holder[0] == null) {
            holder[0] = new Mode(mode);
        }
        return holder[0];
    }

    /**
     * A support action mode as an ActionMode2.
     */
    public static final class Mode extends ActionMode2 {
        /**
         * Every ActionMode2 call, including finish and the menu getters, goes straight to this
         * support mode.
         */
        public final ActionMode mode;

        public Mode(ActionMode mode) {
            this.mode = mode;
        }

        @Override
        public void setTitle(CharSequence title) {
            mode.setTitle(title);
        }

        @Override
        public void setSubtitle(CharSequence subtitle) {
            mode.setSubtitle(subtitle);
        }

        @Override
        public void setTitle(int resId) {
            mode.setTitle(resId);
        }

        @Override
        public void setSubtitle(int resId) {
            mode.setSubtitle(resId);
        }

        @Override
        public void setCustomView(View view) {
            mode.setCustomView(view);
        }

        @Override
        public void invalidate() {
            mode.invalidate();
        }

        @Override
        public void finish() {
            mode.finish();
        }

        @Override
        public Menu getMenu() {
            return mode.getMenu();
        }

        @Override
        public CharSequence getTitle() {
            return mode.getTitle();
        }

        @Override
        public CharSequence getSubtitle() {
            return mode.getSubtitle();
        }

        @Override
        public View getCustomView() {
            return mode.getCustomView();
        }

        @Override
        public MenuInflater getMenuInflater() {
            return mode.getMenuInflater();
        }
    }
}
