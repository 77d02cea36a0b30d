/*
 * A clickable span that, when tapped, ignores the view and hands its stored action to the host's
 * provider, passing its virtual view id in a bundle.
 */
package unnamed;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

public final class AccessibilityLinkSpan extends ClickableSpan {

    public final int virtualViewId;
    public final AccessibilityHost host;
    public final int action;

    public AccessibilityLinkSpan(int virtualViewId, AccessibilityHost host, int action) {
        this.virtualViewId = virtualViewId;
        this.host = host;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        Bundle arguments = new Bundle();
        // The id travels under a fixed key, so whatever handles the action must read that exact
        // key.
        arguments.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", virtualViewId);
        host.provider.performAction(action, arguments);
    }
}
