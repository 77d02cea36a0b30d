/*
 * Shows a menu in a popup that is created on the first show and rebuilt after each dismissal.
 * getPopup copies the helper's current settings into a new StandardMenuPopup. showPopup can also
 * apply offsets, which it turns into popup offsets and an epicenter. When the popup is dismissed,
 * onDismiss clears the helper's reference and then notifies the outside listener. Because of that,
 * isShowing and the next show always deal with a fresh popup.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPresenter;
import androidx.core.view.ViewCompat;

/**
 * appcompat's MenuPopupHelper: shows a menu in a StandardMenuPopup next to an anchor view. The
 * popup is made on first use and dropped when it is dismissed; a dismissal calls onDismiss().
 */
public class MenuPopupHelper {
    public final Context context;
    public final MenuBuilder menu;
    public final boolean overflowOnly;
    public final int popupStyleAttr;
    public final int popupStyleRes;
    public View anchorView;
    /**
     * The start edge follows layout direction: it means left in LTR and right in RTL.
     */
    public int gravity = Gravity.START;
    public boolean forceShowIcon;
    public MenuPresenter.Callback presenterCallback;
    /**
     * Null until the first getPopup and again after each dismissal.
     */
    public MenuPopup popup;
    public PopupWindow.OnDismissListener onDismissListener;

    public MenuPopupHelper(Context context, MenuBuilder menu, View anchorView, boolean overflowOnly,
                           int popupStyleAttr, int popupStyleRes) {
        this.context = context;
        this.menu = menu;
        this.anchorView = anchorView;
        this.overflowOnly = overflowOnly;
        this.popupStyleAttr = popupStyleAttr;
        this.popupStyleRes = popupStyleRes;
    }

    /**
     * Settings are read only when the popup is built. Later changes to anchorView, gravity or
     * forceShowIcon only take effect after the next dismissal, while setPresenterCallback also
     * updates a live popup.
     */
    public MenuPopup getPopup() {
        if (popup == null) {
            StandardMenuPopup created = new StandardMenuPopup(context, menu, anchorView, popupStyleAttr,
                    popupStyleRes, overflowOnly);
            created.addMenu(menu);
            // Sends dismissals through onDismiss, which clears popup so that the next show builds
            // a new one.
            created.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    MenuPopupHelper.this.onDismiss();
                }
            });
            created.setAnchorView(anchorView);
            created.setCallback(presenterCallback);
            created.setForceShowIcon(forceShowIcon);
            created.setGravity(gravity);
            popup = created;
        }
        return popup;
    }

    /** Shows the popup at the anchor; false if there is no anchor to show it at. */
    public boolean tryShow() {
        // An open popup counts as success and is not shown again.
        if (isShowing()) {
            return true;
        }
        if (anchorView == null) {
            return false;
        }
        // Without offsets, the popup keeps the default placement for its anchor and gets no
        // epicenter.
        showPopup(0, 0, false, false);
        return true;
    }

    public void showPopup(int xOffset, int yOffset, boolean useOffsets, boolean showTitle) {
        MenuPopup popup = getPopup();
        popup.setShowTitle(showTitle);
        if (useOffsets) {
            // The offsets are measured from the anchor's start edge: with end gravity the popup's
            // right edge lines up with the anchor's.
            int horizontalGravity = Gravity.getAbsoluteGravity(gravity,
                    ViewCompat.getLayoutDirection(anchorView)) & Gravity.HORIZONTAL_GRAVITY_MASK;
            // For example, in LTR with end gravity, an anchor 200 px wide and an xOffset of 50
            // give a horizontal offset of -150.
            if (horizontalGravity == Gravity.RIGHT) {
                xOffset -= anchorView.getWidth();
            }
            popup.setHorizontalOffset(xOffset);
            popup.setVerticalOffset(yOffset);
            // The popup grows from a 48 dp square around the touch point.
            int halfSize = (int) (48 * context.getResources().getDisplayMetrics().density / 2);
            popup.epicenter = new Rect(xOffset - halfSize, yOffset - halfSize,
                    xOffset + halfSize, yOffset + halfSize);
        }
        popup.show();
    }

    /** Called once the popup is dismissed: it is dropped and the dismiss listener is told. */
    public void onDismiss() {
        // Cleared before the listener runs, so a listener that checks isShowing sees false.
        popup = null;
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }

    public boolean isShowing() {
        // False before the first show and after a dismissal, because popup is then null.
        return popup != null && popup.isShowing();
    }

    public void setPresenterCallback(MenuPresenter.Callback callback) {
        presenterCallback = callback;
        // The field is kept as well, so a popup built later also gets the callback.
        if (popup != null) {
            popup.setCallback(callback);
        }
    }
}
