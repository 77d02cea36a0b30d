/*
 * From API 26 sets JUSTIFICATION_MODE_NONE explicitly, clearing any justification the TextView
 * carries; older versions cannot justify, so nothing is set.
 */
package unnamed;

import android.os.Build;
import android.text.Layout;
import android.widget.TextView;

/**
 * Left-aligned reader text.
 */
public class LeftJustifier extends Justifier {

    public LeftJustifier(TextView textView, LinkSpan.LinkListener listener, StyleFactory.ThemeColors style) {
        super(textView, listener, style);
    }

    @Override
    public void applyAlignment(TextView textView) {
        if (Build.VERSION.SDK_INT >= 26) {
            textView.setJustificationMode(Layout.JUSTIFICATION_MODE_NONE);
        }
    }
}
