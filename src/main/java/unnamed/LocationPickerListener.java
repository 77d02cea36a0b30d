/*
 * The constructor calls requireContext, so it must run while the fragment is attached, or it
 * throws IllegalStateException. The tracker is made once from that context. Callback turns the
 * dismissal hook of DialogListeners.Listener into onDialogResult, so an implementer writes only
 * that one method.
 */
package unnamed;

import android.content.Context;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

/**
 * Handles the verse dialogs of a reader fragment: holds the fragment, its view model and the
 * tracker that the results of those dialogs are carried out with.
 */
public final class LocationPickerListener {

    public final Fragment fragment;
    public final BibleReadViewModel viewModel;
    public final Context context;
    public final AnalyticsTracker tracker;

    public LocationPickerListener(Fragment fragment, BibleReadViewModel viewModel) {
        this.fragment = fragment;
        this.viewModel = viewModel;
        this.context = fragment.requireContext();
        this.tracker = AnalyticsTracker.create(context);
    }

    /**
     * Told of the choice made in a verse dialog or note picker once it is dismissed.
     */
    public interface Callback extends DialogListeners.Listener {
        void onDialogResult(DialogFragment dialog);

        @Override
        default void onDismissed(DialogFragment dialog) {
            onDialogResult(dialog);
        }
    }
}
