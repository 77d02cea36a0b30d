/*
 * Shows a MenuBuilder as a single anchored dropdown and acts as that menu's presenter, so the menu
 * reports changes and closing back here. show hooks layout and detach listeners on the anchor and
 * measures the content width the first time. It then shows the popup, adds an optional header
 * title and sets the adapter. Dismissal sets a one-way flag, closes the menu, removes the
 * listeners and calls any pending dismiss listener; the instance cannot be shown again afterwards.
 * A submenu opens in a new MenuPopupHelper placed using this popup's offsets.
 */
package unnamed;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPresenter;
import androidx.appcompat.view.menu.SubMenuBuilder;
import androidx.appcompat.view.menu.MenuAdapter;
import androidx.core.view.ViewCompat;

import org.syretra.app.ugb.statenvertaling.R;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Presents a menu as a small, simple popup anchored to another view.
 *
 */
public final class StandardMenuPopup extends MenuPopup implements PopupWindow.OnDismissListener, AdapterView.OnItemClickListener, MenuPresenter, View.OnKeyListener {
    /**
     * Row layout for the MenuAdapter. It is assigned in the static block at the end of the class.
     */
    public static final int ITEM_LAYOUT;
    public MenuPresenter.Callback callback;
    public final Context context;
    public final MenuAdapter menuAdapter;
    public final MenuBuilder menu;
    /**
     * Passed to the adapter and to submenu helpers, so both show the same subset of items.
     */
    public final boolean overflowOnly;
    /**
     * The observer that holds the global layout listener. While it is null, show knows no listener
     * is registered and adds one.
     */
    public ViewTreeObserver viewTreeObserver;
    public final int defStyleAttr;
    public final int defStyleRes;
    public final int popupMinWidth;
    /**
     * anchor is what setAnchorView sets; anchorView is the copy taken in show, and it is the one
     * the listeners, onDismiss and submenus use.
     */
    public View anchor;
    public final MenuPopupWindow popup;
    public PopupWindow.OnDismissListener dismissListener;
    public View anchorView;
    /**
     * Set by setShowTitle. When true and the menu has a header title, show adds a disabled title
     * row.
     */
    public boolean forceIcons;
    /**
     * Set in onDismiss and never cleared. From then on isShowing returns false and show throws.
     */
    public boolean wasDismissed;
    /**
     * Holds the gravity given to setGravity. It becomes the drop-down gravity and decides whether
     * submenus are shifted right.
     */
    public int horizontalOffset = 0;
    public int popupWidth;
    /**
     * Cleared by updateMenuView so that the next show measures the content width again. popupWidth
     * is current only while this is true.
     */
    public boolean popupPrepared;

    public final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Only a showing, non-modal popup reacts to layout. It is re-shown to follow the
            // anchor, or dismissed once the anchor is gone or hidden.
            if (StandardMenuPopup.this.isShowing() && !StandardMenuPopup.this.popup.modal) {
                View view = StandardMenuPopup.this.anchorView;
                if (view != null && view.isShown()) {
                    StandardMenuPopup.this.popup.show();
                } else {
                    StandardMenuPopup.this.dismiss();
                }
            }
        }
    };
    public final View.OnAttachStateChangeListener attachStateListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View view) {
        }

        @Override
        public void onViewDetachedFromWindow(View view) {
            // A ViewTreeObserver that is no longer alive throws when listeners are removed, so a
            // fresh one is fetched from the detaching view first.
            if (viewTreeObserver != null) {
                if (!viewTreeObserver.isAlive()) {
                    viewTreeObserver = view.getViewTreeObserver();
                }
                viewTreeObserver.removeGlobalOnLayoutListener(globalLayoutListener);
            }
            // The listener removes itself, so each registration handles a single detach.
            view.removeOnAttachStateChangeListener(this);
        }
    };

    /**
     * Create a new StandardMenuPopup for the given Context and menu.
     *
     * @param context     Context used to inflate menu displays.
     * @param menu        The menu structure to present.
     * @param anchor      View that the popup should be displayed next to.
     * @param popupStyleAttr An attribute in the current theme that contains a
     *                    style to apply to the popup.
     * @param popupStyleRes A style resource id to apply to the popup.
     * @param overflowOnly Whether the menu adapter shows only overflow items.
     */
    public StandardMenuPopup(Context context, MenuBuilder menu, View anchor,
                             int popupStyleAttr, int popupStyleRes, boolean overflowOnly) {

        this.context = context;
        this.menu = menu;
        this.overflowOnly = overflowOnly;
        LayoutInflater inflater = LayoutInflater.from(context);
        menuAdapter = new MenuAdapter(menu, inflater, overflowOnly, ITEM_LAYOUT);
        this.defStyleAttr = popupStyleAttr;
        this.defStyleRes = popupStyleRes;
        final Resources res = context.getResources();
        // The larger of half the screen width and the preference dialog width. For example, a
        // 1080-pixel display with a 320-pixel dimension gives 540. The value is passed to
        // measureContentWidth on the first show.
        final int maxWidth = Math.max(res.getDisplayMetrics().widthPixels / 2,
                res.getDimensionPixelSize(R.dimen.abc_config_prefDialogWidth));
        this.popupMinWidth = maxWidth;
        this.anchor = anchor;

        // Initialize the top-level PopupWindow which holds the dropdown items
        popup = new MenuPopupWindow(this.context, null, this.defStyleAttr, this.defStyleRes);
        // Registers as a presenter, so the menu calls updateMenuView and onCloseMenu on this
        // popup.
        menu.addMenuPresenter(this, context);
    }


    @Override
    public void setShowTitle(boolean forceShowIcon) {
        // This flag only controls whether show adds the header title row.
        forceIcons = forceShowIcon;
    }

    @Override
    public void setCallback(MenuPresenter.Callback callback) {
        this.callback = callback;
    }

    @Override
    public ListView getListView() {
        return popup.listView;
    }

    @Override
    public boolean onSubMenuSelected(SubMenuBuilder subMenu) {
        // A submenu with no visible items opens nothing, and false is returned.
        if (subMenu.hasVisibleItems()) {
            MenuPopupHelper subPopup = new MenuPopupHelper(context, subMenu, anchorView,
                    overflowOnly, defStyleAttr, defStyleRes);
            subPopup.setPresenterCallback(callback);
            boolean forceShowIcon = subPopup.forceShowIcon = MenuPopup.shouldForceShowIcon(subMenu);
            MenuPopup listPopup = subPopup.popup;
            if (listPopup != null) listPopup.setForceShowIcon(forceShowIcon);
            // The pending dismiss listener moves to the submenu helper, and this popup no longer
            // calls it.
            subPopup.onDismissListener = dismissListener;
            dismissListener = null;
            // false closes only this menu, not all menus. Through onCloseMenu this dismisses the
            // popup before the submenu is shown.
            menu.close(false);

            final MenuPopupWindow popupWindow = this.popup;
            final int horizontalOffset = popupWindow.horizontalOffset;
            final int verticalOffset = popupWindow.verticalOffsetSet ? popupWindow.verticalOffset : 0;
            int horizontalposition = horizontalOffset;
            // The gravity is first made absolute against the anchor's layout direction, so END
            // becomes RIGHT in left-to-right layouts. With right gravity the submenu moves by the
            // anchor width; an offset of 10 and a 200-pixel anchor give 210.
            if ((Gravity.getAbsoluteGravity(this.horizontalOffset, ViewCompat.getLayoutDirection(this.anchor))
                    & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
                horizontalposition += this.anchor.getWidth();
            }
            if (!subPopup.isShowing()) {
                // If the helper is not showing and has no anchor, the submenu is not opened and
                // false is returned.
                if (subPopup.anchorView == null) {
                    return false;
                }
                subPopup.showPopup(horizontalposition, verticalOffset, true, true);
            }
            // The callback hears of the submenu only after it is shown.
            if (callback != null) {
                callback.onOpenSubMenu(subMenu);
            }
            return true;
        }
        return false;
    }

    @Override
    public void updateMenuView(boolean cleared) {
        // The next show measures the width again. A popup that is already showing keeps its width
        // but gets its rows refreshed.
        popupPrepared = false;
        if (menuAdapter != null) menuAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean isShowing() {
        // The dismissed flag wins even if the window still reports that it is showing.
        return !wasDismissed && popup.isShowing();
    }

    @Override
    public boolean flagActionItems() {
        return false;
    }

    @Override
    public void dismiss() {
        // Does nothing when not showing, so repeated calls are no-ops.
        if (isShowing()) {
            popup.dismiss();
        }
    }

    @Override
    public void show() {
        boolean shown = false;
        // Calling show while already showing does nothing. After a dismissal, or with no anchor,
        // shown stays false and the throw below fires.
        if (this.isShowing()) {
            shown = true;
        } else if (!wasDismissed) {
            if (anchor != null) {
                anchorView = anchor;
                popup.setOnDismissListener(this);
                popup.itemClickListener = this;
                this.popup.setModal(true);
                View anchorView = this.anchorView;
                // The layout listener is added only while no observer is stored, which prevents a
                // second registration. The stored observer is refreshed every time.
                boolean addGlobalListener = viewTreeObserver == null;
                viewTreeObserver = anchorView.getViewTreeObserver(); // Refresh to latest
                if (addGlobalListener) viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener);
                anchorView.addOnAttachStateChangeListener(attachStateListener);
                popup.dropDownAnchorView = anchorView;
                popup.dropDownGravity = horizontalOffset;

                // The width is measured once and cached until updateMenuView clears popupPrepared.
                if (!popupPrepared) {
                    popupWidth = MenuPopup.measureContentWidth(this.menuAdapter, null, this.context, this.popupMinWidth);
                    popupPrepared = true;
                }
                this.popup.setContentWidth(this.popupWidth);
                this.popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
                MenuPopupWindow popup = this.popup;
                Rect epicenter = this.epicenter;
                // Copies the epicenter, so later changes to the base-class rect do not affect this
                // popup.
                popup.epicenterBounds = (epicenter != null) ? new Rect(epicenter) : null;
                this.popup.show();

                // listView is read only after the first show above. The key listener lets a
                // menu-key release dismiss the popup through onKey.
                ListView listView = this.popup.listView;
                listView.setOnKeyListener(this);

                // addHeaderView with false makes the title row non-selectable, so focus and clicks
                // skip it.
                if (this.forceIcons && this.menu.getHeaderTitle() != null) {
                    FrameLayout titleItemView = (FrameLayout) LayoutInflater.from(this.context).
                            inflate(R.layout.abc_popup_menu_header_item_layout, listView, false);
                    TextView title = (TextView) titleItemView.findViewById(android.R.id.title);
                    if (title != null) {
                        title.setText(this.menu.getHeaderTitle());
                    }
                    titleItemView.setEnabled(false);
                    listView.addHeaderView(titleItemView, null, false);
                }

                this.popup.setAdapter(menuAdapter);
                // The popup is shown again after the adapter is set.
                this.popup.show();
                shown = true;
            }
        }
        if (!shown) {
            throw new IllegalStateException("StandardMenuPopup cannot be used without an anchor");
        }
    }

    @Override
    public void onDismiss() {
        // Set first, so isShowing is false for the rest of the cleanup and any later show throws.
        wasDismissed = true;
        // true closes all menus, including submenus opened from this one.
        menu.close(true);

        // Clean up listeners when poping off
        ViewTreeObserver viewTreeObserver = this.viewTreeObserver;
        if (viewTreeObserver != null) {
            if (!viewTreeObserver.isAlive()) viewTreeObserver = this.viewTreeObserver = anchorView.getViewTreeObserver();
            viewTreeObserver.removeGlobalOnLayoutListener(globalLayoutListener);
            this.viewTreeObserver = null;
        }
        // anchorView is assigned in show, so this relies on show having run before the dismissal.
        anchorView.removeOnAttachStateChangeListener(attachStateListener);

        // If we have pending listener, run it
        if (dismissListener != null) dismissListener.onDismiss();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Dismiss when the menu key is released
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_MENU) {
            // Only the release of the menu key is consumed; every other key passes on to the list.
            dismiss();
            return true;
        }
        return false;
    }

    @Override
    public void setHorizontalOffset(int horizontalOffset) {
        // Written straight to the window. setGravity, by contrast, is stored here and applied at
        // show.
        popup.horizontalOffset = horizontalOffset;
    }

    @Override
    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        this.dismissListener = onDismissListener;
    }

    @Override
    public void addMenu(MenuBuilder menu) {
    }

    @Override
    public void setAnchorView(View anchor) {
        this.anchor = anchor;
    }

    @Override
    public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
        if (menu != this.menu) return; // Only react to our own menu
        // A close of this menu dismisses the popup and is then passed on to the callback.
        dismiss();
        if (this.callback != null) this.callback.onCloseMenu(menu, allMenusAreClosing);
    }

    @Override
    public void setForceShowIcon(boolean checkable) {
        menuAdapter.setForceShowIcon(checkable);
    }

    @Override
    public void setVerticalOffset(int verticalOffset) {
        popup.verticalOffset = verticalOffset;
        // verticalOffsetSet marks an explicit value, so submenus use this offset instead of 0.
        popup.verticalOffsetSet = true;
    }

    @Override
    public void setGravity(int horizontalOffset) {
        this.horizontalOffset = horizontalOffset;
    }

    static {
        ITEM_LAYOUT = R.layout.abc_popup_menu_item_layout;
    }
}
