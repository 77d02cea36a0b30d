/*
 * Builds the help AlertDialog from an HTML string resource, makes its links clickable once it is
 * shown, and records tip 101 through ScriptureUtils when it is dismissed.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import org.syretra.app.ugb.statenvertaling.R;

/**
 * Help on using the app; shown at start until it has been closed once (tip 101).
 */
public class HelpDialog extends BaseDialogFragment {

    @Override
    @SuppressWarnings("deprecation")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String message = getString(R.string.dialog_help_message);
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle(R.string.dialog_help_title);
        // Html.fromHtml with flags exists from API 24; older versions use the one-argument form,
        // deprecated later, hence the suppression; FROM_HTML_MODE_LEGACY keeps the older output.
        builder.setMessage(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(message));
        builder.setPositiveButton(R.string.dialog_close, null);
        androidx.appcompat.app.AlertDialog dialog = builder.create();
        // Links in the help text open once the message view exists.
        dialog.setOnShowListener(d -> {
            TextView messageView = dialog.findViewById(android.R.id.message);
            // The message view exists only after show; if it is missing, the text still shows but
            // its links are not clickable.
            if (messageView != null) {
                messageView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        });
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // getContext is null once the fragment is detached, and then the tip is not recorded.
        if (getContext() != null) {
            ScriptureUtils.setTipShown(getContext(), 101, false);
        }
    }
}
