package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import androidx.core.view.ViewCompat;

/**
 * View ids and the clipboard.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    public static int generateViewId() {
        return ViewCompat.generateViewId();
    }

    public static void copyToClipboard(Context context, CharSequence text, CharSequence label) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
    }
}
