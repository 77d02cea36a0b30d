/*
 * Wraps one accessibility node in a final field, set once by the constructor and never changed
 * afterwards.
 */
package unnamed;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

/** The accessibility node whose clickable spans an AccessibilityLinkSpan clicks. */
public final class AccessibilityHost {
    public final AccessibilityNodeInfoCompat provider;

    public AccessibilityHost(AccessibilityNodeInfoCompat provider) {
        this.provider = provider;
    }
}
