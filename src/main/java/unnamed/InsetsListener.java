/*
 * Lets an InsetsHelper rewrite the top system window inset before the view applies the insets,
 * while the left, right and bottom insets pass through unchanged.
 */
package unnamed;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import android.view.View;

public class InsetsListener implements OnApplyWindowInsetsListener {

    public final InsetsHelper delegate;

    public InsetsListener(InsetsHelper delegate) {
        this.delegate = delegate;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        int top = insets.getSystemWindowInsetTop();
        int newTop = delegate.adjustTopInset(top);
        // A copy is made only when the helper changes the value, e.g. top 24 turned into 0 gives
        // new insets with the other three sides kept.
        if (top != newTop) {
            insets = insets.replaceSystemWindowInsets(insets.getSystemWindowInsetLeft(), newTop, insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
        }
        // The view's default inset handling runs on the possibly rewritten insets.
        return ViewCompat.onApplyWindowInsets(v, insets);
    }
}
