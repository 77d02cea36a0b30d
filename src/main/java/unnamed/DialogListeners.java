/*
 * Namespace for the Listener callback, which receives the DialogFragment that was dismissed; the
 * class has no instances.
 */
package unnamed;

import androidx.fragment.app.DialogFragment;

/**
 * Listeners that dialogs report to when they are dismissed.
 */
public final class DialogListeners {

    private DialogListeners() {
    }

    public interface Listener {
        void onDismissed(DialogFragment dialog);
    }
}
