/*
 * Justifier's constructor calls applyAlignment, which turns on inter-word justification only from
 * API 26, where setJustificationMode first exists; earlier versions are left untouched.
 */
package unnamed;

import android.os.Build;
import android.text.Layout;
import android.widget.TextView;

/**
 * Justified reader text (API 26 and up; older versions stay left-aligned).
 */
public class FullJustifier extends Justifier {

    public FullJustifier(TextView textView, LinkSpan.LinkListener listener, StyleFactory.ThemeColors style) {
        super(textView, listener, style);
    }

    @Override
    public void applyAlignment(TextView textView) {
        if (Build.VERSION.SDK_INT >= 26) {
            textView.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }
    }
}
