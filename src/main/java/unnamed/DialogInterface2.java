package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * A DialogFragment under the short member names that the app's dialogs use.
 */
public class DialogInterface2 extends DialogFragment {

    /**
     * The arguments, as they were when the dialog was created.
     */
    public Bundle j;

    /**
     * The parent fragment, null when the dialog is attached to an activity.
     */
    public Fragment y;

    /**
     * The parent fragment under its long name.
     */
    public Fragment parentFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        j = getArguments();
        y = parentFragment = getParentFragment();
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return g(savedInstanceState);
    }

    /**
     * Creates the dialog; subclasses override this or onCreateDialog.
     */
    public Dialog g(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    /**
     * Dismisses the dialog; allowStateLoss also dismisses after the state was saved.
     */
    public void a(boolean allowStateLoss, boolean fromOnDismiss) {
        dismissInternal(allowStateLoss, fromOnDismiss);
    }

    public void dismissInternal(boolean allowStateLoss, boolean fromOnDismiss) {
        if (allowStateLoss) {
            dismissAllowingStateLoss();
        } else {
            dismiss();
        }
    }

    public void e(boolean cancelable) {
        setCancelable(cancelable);
    }

    public Context J() {
        return requireContext();
    }

    public Context m() {
        return getContext();
    }

    public FragmentActivity i() {
        return getActivity();
    }

    @SuppressWarnings("deprecation")
    public Fragment v() {
        return getTargetFragment();
    }
}
