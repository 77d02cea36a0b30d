package unnamed;

import android.view.ActionMode;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

/** Text view helpers, under their short name. */
public final class p0 {

    public static ActionMode.Callback a(TextView textView, ActionMode.Callback callback) {
        return TextViewCompat.wrapCustomSelectionActionModeCallback(textView, callback);
    }

    /** Gives the editor the hint of the view's parent that shows one, when it has none. */
    public static InputConnection a(InputConnection ic, EditorInfo editorInfo, View view) {
        if (ic != null && editorInfo.hintText == null) {
            for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
                if (parent instanceof TextView && ((TextView) parent).getHint() != null) {
                    editorInfo.hintText = ((TextView) parent).getHint();
                    break;
                }
            }
        }
        return ic;
    }
}
