/*
 * A non-cancellable alert fragment whose retry argument picks both its texts and what the positive
 * button does. With retry set, that button recreates the activity so a new check runs. Without it,
 * the button opens the app's store page. Every other path, exit included, ends by finishing the
 * activity.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import org.syretra.app.ugb.statenvertaling.R;

/**
 * Dialog shown when the licence check does not allow: retry the check (when it could not be
 * made) or get the app from Google Play, or exit. It cannot be cancelled.
 */
public final class LicenseDialog extends BaseDialogFragment implements DialogInterface.OnClickListener {

    public static final String ARG_RETRY = "retry";

    /**
     * The flag goes into the fragment arguments rather than a field, so it is still there when the
     * system recreates the fragment after a configuration change.
     */
    public static LicenseDialog newInstance(boolean retry) {
        LicenseDialog dialog = new LicenseDialog();
        Bundle args = new Bundle();
        args.putBoolean(ARG_RETRY, retry);
        dialog.setArguments(args);
        return dialog;
    }

    public boolean isRetry() {
        // False both when there are no arguments and when the key is absent.
        return getArguments() != null && getArguments().getBoolean(ARG_RETRY, false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        boolean retry = isRetry();
        setCancelable(false);
        return new AlertDialog.Builder(requireActivity())
                .setTitle(retry ? R.string.license_dialog_retry_title : R.string.license_dialog_title)
                .setMessage(retry ? R.string.license_dialog_retry_message : R.string.license_dialog_message)
                .setPositiveButton(retry ? R.string.license_dialog_retry : R.string.license_dialog_buy, this)
                .setNegativeButton(R.string.license_dialog_exit, this)
                .setCancelable(false)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Activity activity = getActivity();
        // Once the fragment is detached there is no activity to act on, so the click is ignored.
        if (activity == null) {
            return;
        }
        if (which == DialogInterface.BUTTON_POSITIVE && isRetry()) {
            // Check again: the recreated activity runs a new check from its onCreate.
            activity.recreate();
            return;
        }
        if (which == DialogInterface.BUTTON_POSITIVE) {
            String packageName = activity.getPackageName();
            try {
                // The market: scheme opens an installed store app. A device without one throws
                // ActivityNotFoundException, and the same page is then opened as a web address
                // with the same id, e.g. id=a.b for package a.b.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
            } catch (ActivityNotFoundException e) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            }
        }
        activity.finish();
    }
}
