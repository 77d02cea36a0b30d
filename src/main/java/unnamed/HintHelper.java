/*
 * Called from a view's onCreateInputConnection, it fills EditorInfo.hintText from the nearest
 * ancestor TextView that has a hint, only when a connection exists and no hint is set yet.
 */
package unnamed;

import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.TextView;

/** The input hint of a text view. */
public final class HintHelper {

    /** Gives the editor the hint of the view's parent that shows one, when it has none. */
    public static InputConnection onCreateInputConnection(InputConnection ic, EditorInfo editorInfo, View view) {
        if (ic != null && editorInfo.hintText == null) {
            // Climbs parents until one is not a View, such as the view root, and takes the first
            // hint found.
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
