/*
 * Static helpers that move reader text out of the app or adjust the reader window. They work on a
 * context or activity passed in by the caller and keep no state of their own. Copying and sharing
 * both hand the text to system services, the clipboard or a send chooser. toPlainText runs the
 * text through the HTML parser with its special characters escaped first. The private constructor
 * keeps the class from being instantiated.
 */
package unnamed;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.view.WindowManager;
import android.widget.Toast;

import java.util.regex.Pattern;

import org.syretra.app.ugb.statenvertaling.R;

/**
 * Copying and sharing text, and keeping the screen on.
 */
public final class ShareUtils {

    /**
     * Marker glyphs (private use characters) that the reader shows in the text; they mean nothing
     * outside it.
     */
    public static final Pattern pattern = Pattern.compile("[\\uE000-\\uF8FF]");

    private ShareUtils() {
    }

    /**
     * Copies the text to the clipboard under the label and says so in a toast.
     */
    public static void copy(Context context, CharSequence text, CharSequence label) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
        Toast.makeText(context, R.string.dialog_read_text_copyed, Toast.LENGTH_SHORT).show();
    }

    /**
     * Offers the text to the apps that can send it, in a chooser with the given title.
     */
    public static void share(Activity activity, String text, String subject, String chooserTitle) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // A null subject leaves EXTRA_SUBJECT out of the intent; the text is sent either way.
        if (subject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        // createChooser shows the app picker on every share, even when the user has set a default
        // app for text/plain.
        activity.startActivity(Intent.createChooser(intent, chooserTitle));
    }

    /**
     * The text without markup; line breaks are kept.
     */
    @SuppressWarnings("deprecation")
    public static String toPlainText(Context context, String text) {
        // & is escaped before < so that the & of a new &lt; is not escaped a second time. After
        // parsing, both entities turn back into the original characters, and each \n becomes a
        // <br>, so the parsed text keeps its line breaks.
        String html = text.replace("&", "&amp;").replace("<", "&lt;").replace("\n", "<br>");
        CharSequence plain = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(html);
        return plain.toString().trim();
    }

    /**
     * Keeps the activity's screen on, or lets it turn off again.
     */
    public static void setKeepScreenOn(Activity activity, boolean keepScreenOn) {
        if (keepScreenOn) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
