/*
 * Gives each activity the shared analytics tracker from onCreate, adapts ActionMode2 callbacks to
 * the appcompat delegate, and shows dialog fragments by tag. showDialog removes any fragment under
 * the tag and adds the new dialog in one transaction, so the old dialog goes in the same commit
 * that adds the new one.
 */
package unnamed;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Base of the app's activities: the analytics tracker, action modes for ActionMode2 callbacks and
 * showing dialogs by tag.
 */
public class BaseActivity extends AppCompatActivity {

    public AnalyticsTracker tracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // tracker is null until onCreate has run, so subclasses should use it only after calling
        // super.onCreate.
        tracker = AnalyticsTracker.getInstance(this);
    }

    /**
     * Starts a support action mode driven by an ActionMode2 callback; null when none was started.
     * Subclasses override this to keep hold of the mode.
     */
    public ActionMode2 startSupportActionMode(ActionMode2.Callback callback) {
        return new SupportActionModeAdapter(getDelegate()).startActionMode(callback);
    }

    /**
     * Shows the dialog under the tag, replacing a dialog shown under the same tag. Allowed after
     * the state was saved too, so results that arrive late can still show their dialog.
     */
    public void showDialog(String tag, DialogFragment dialog) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment previous = manager.findFragmentByTag(tag);
        if (previous != null) {
            transaction.remove(previous);
        }
        // With commitAllowingStateLoss, this transaction can be lost if the activity is later
        // recreated from its saved state.
        transaction.add(dialog, tag).commitAllowingStateLoss();
    }
}
