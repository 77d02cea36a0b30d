package unnamed;

import android.os.Bundle;

/**
 * Base of the app's dialogs, with the short names that the activities call.
 */
public class BaseDialogFragment extends DialogInterface2 {

    /**
     * Whether the dialog is added to its activity.
     */
    public final boolean y() {
        return isAdded();
    }

    /**
     * Sets the arguments of the dialog.
     */
    public final void f(Bundle arguments) {
        setArguments(arguments);
    }
}
