/*
 * Decides which menu items show as buttons in an action bar and which fall into an overflow popup,
 * and manages the overflow button and the popups for the overflow and for submenus. initForMenu
 * must run first. It fixes the slot count, the pixel budget and whether an overflow button is
 * reserved. flagActionItems then spends that budget in two passes over the visible items.
 * updateMenuView flags the items again and adds or removes the overflow button. Opening the
 * overflow is posted to the menu view and finished by OpenPopupRunnable. The popup classes clear
 * the presenter's fields on dismiss, and PopupCallback records the open submenu for state saving.
 */
package unnamed;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.view.menu.MenuPresenter;
import androidx.appcompat.view.menu.SubMenuBuilder;
import androidx.appcompat.view.menu.MenuView;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.ForwardingListener;
import androidx.appcompat.view.menu.ShowableListMenu;
import androidx.appcompat.widget.TooltipCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ActionProvider;

import org.syretra.app.ugb.statenvertaling.R;

import java.util.ArrayList;

public class ActionMenuPresenter extends BaseMenuPresenter {

    /**
     * Scratch set reused by each flagActionItems call: the group ids that already hold an action
     * button. It is cleared at the start of the second pass.
     */
    public final SparseBooleanArray visibleGroupIds = new SparseBooleanArray();

    /**
     * Pixel budget for action buttons. initForMenu sets it to half the screen width, less the
     * overflow button's width when one is reserved.
     */
    public int availableActionWidth;
    public int halfScreenWidth;
    public int minCellSize;
    /**
     * Slot count from the screen-size buckets in initForMenu, between 2 and 5.
     */
    public int maxActionItems;

    public boolean strictWidthLimit;
    public boolean reserveOverflow;
    /**
     * When true, initForMenu keeps reserveOverflow as it is instead of choosing it from the
     * platform.
     */
    public boolean reserveOverflowSet;

    public OverflowMenuButton overflowButton;
    /**
     * An icon waiting for the overflow button. initForMenu applies it when it creates the button,
     * then clears it and overflowIconSet.
     */
    public Drawable overflowIcon;
    public boolean overflowIconSet;

    public ActionItemData actionItemHolder;

    public SubMenuPopup subMenuPopup;
    public OverflowMenuPopup overflowPopup;
    /**
     * Non-null from the time showOverflowMenu posts it until it runs or hideOverflowMenu removes
     * it. While it is set, no second open is posted.
     */
    public OpenPopupRunnable postedOpenRunnable;
    public final PopupCallback popupCallback = new PopupCallback();

    /**
     * Item id of the open submenu, 0 when none. PopupCallback.onOpenSubMenu writes it,
     * SubMenuPopup.onDismiss clears it, and onSaveInstanceState saves it.
     */
    public int openedItemId;

    public ActionMenuPresenter(Context context) {
        super(context, R.layout.abc_action_menu_layout, R.layout.abc_action_menu_item_layout);
    }

    public boolean dismissPopups() {
        // The non-short-circuit | makes both hides run even when the first reports true. The
        // result is true if either one had something to close.
        return hideOverflowMenu() | hideSubMenus();
    }

    public boolean hideOverflowMenu() {
        // A pending open is cancelled instead of shown. True is returned because something was
        // stopped, even though no popup was up yet.
        if (postedOpenRunnable != null && menuView != null) {
            ((View) menuView).removeCallbacks(postedOpenRunnable);
            postedOpenRunnable = null;
            return true;
        }

        MenuPopupHelper popup = overflowPopup;
        if (popup != null) {
            if (popup.isShowing()) {
                popup.popup.dismiss();
            }
            // True whenever a popup object exists, whether or not it is showing; its onDismiss
            // clears overflowPopup.
            return true;
        }
        return false;
    }

    public boolean hideSubMenus() {
        if (subMenuPopup != null) {
            if (subMenuPopup.isShowing()) {
                subMenuPopup.popup.dismiss();
            }
            return true;
        }
        return false;
    }

    public boolean showOverflowMenu() {
        // Nothing opens while another open is posted, while the overflow is already showing, or
        // when no overflow space is reserved.
        if (reserveOverflow && !isOverflowMenuShowing() && menu != null && menuView != null && postedOpenRunnable == null) {
            // Flagging first makes getNonActionItems current, so an empty overflow is not opened.
            menu.flagActionItems();
            if (!menu.getNonActionItems().isEmpty()) {
                OverflowMenuPopup popup = new OverflowMenuPopup(
                        context, menu, overflowButton, true);
                postedOpenRunnable = new OpenPopupRunnable(popup);
                ((View) menuView).post(postedOpenRunnable);
                super.onSubMenuSelected(null);
                return true;
            }
        }
        return false;
    }

    public boolean isOverflowMenuShowing() {
        return overflowPopup != null && overflowPopup.isShowing();
    }

    @Override
    public void initForMenu(Context context, MenuBuilder menu) {
        this.context = context;
        super.initForMenu(context, menu);
        this.menu = menu;
        Resources res = context.getResources();

        // Below KitKat the overflow is reserved only on devices without a hardware menu key; from
        // KitKat on it is always reserved.
        if (!reserveOverflowSet) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                reserveOverflow = !ViewConfiguration.get(context).hasPermanentMenuKey();
            } else {
                reserveOverflow = true;
            }
        }

        halfScreenWidth = context.getResources().getDisplayMetrics().widthPixels / 2;

        // Pick the number of action items from the screen size
        Configuration config = context.getResources().getConfiguration();
        int widthDp = config.screenWidthDp;
        int heightDp = config.screenHeightDp;
        // Buckets by size in dp. For example, a smallest width of 720 gives 5, a 540-wide screen
        // gives 4, 411 gives 3 and 320 gives 2.
        if (config.smallestScreenWidthDp > 600 || widthDp > 600
                || (widthDp > 960 && heightDp > 720)
                || (widthDp > 720 && heightDp > 960)) {
            maxActionItems = 5;
        } else if (widthDp >= 500 || (widthDp > 640 && heightDp > 480)
                || (widthDp > 480 && heightDp > 640)) {
            maxActionItems = 4;
        } else if (widthDp >= 360) {
            maxActionItems = 3;
        } else {
            // Even smaller small phone possibility
            maxActionItems = 2;
        }

        // Width left for action items
        int maxActionItems = halfScreenWidth;

        // Measure for reserving overflow space
        if (reserveOverflow) {
            if (overflowButton == null) {
                overflowButton = new OverflowMenuButton(systemContext);
                if (overflowIconSet) {
                    overflowButton.setImageDrawable(overflowIcon);
                    overflowIcon = null;
                    overflowIconSet = false;
                }
                // Measuring with an unspecified spec yields the button's natural width, which is
                // taken out of the budget. For example, 1080 pixels wide gives 540, and a
                // 126-pixel button leaves 414.
                int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                overflowButton.measure(spec, spec);
            }
            maxActionItems -= overflowButton.getMeasuredWidth();
        } else {
            // Without reserved overflow the button is dropped, and updateMenuView creates a new
            // one if it later needs it.
            overflowButton = null;
        }

        availableActionWidth = maxActionItems;

        // 56 dp converted to pixels and truncated, e.g. 147 at density 2.625.
        minCellSize = (int) (56 * res.getDisplayMetrics().density);
    }

    @Override
    public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
        // Any open popup goes away before the close is passed on to the presenter's callback.
        dismissPopups();
        if(callback != null) {
            callback.onCloseMenu(menu, allMenusAreClosing);
        }
    }


    @Override
    public boolean onSubMenuSelected(SubMenuBuilder subMenu) {
        // A submenu with no visible items opens nothing.
        if (!subMenu.hasVisibleItems()) {
            return false;
        }

        // Walks up to the submenu hanging directly off the root menu, because only that submenu's
        // item can have a view in the bar.
        SubMenuBuilder topSubMenu = subMenu;
        while (topSubMenu.getParentMenu() != menu) {
            topSubMenu = (SubMenuBuilder) topSubMenu.getParentMenu();
        }
        MenuItemImpl firstItem = (MenuItemImpl) topSubMenu.getItem();
        ViewGroup parent = (ViewGroup) menuView;
        View itemView = null;
        if (parent != null) {
            for (int i = 0, count = parent.getChildCount(); i < count; i++) {
                View child = parent.getChildAt(i);
                // The anchor is the bar child whose bound item is that top-level item. If the item
                // sits in the overflow, no child matches and false is returned.
                if (child instanceof MenuView.ItemView && ((MenuView.ItemView) child).getItemData() == firstItem) {
                    itemView = child;
                    break;
                }
            }
        }

        if (itemView == null) {
            return false;
        }

        subMenu.getItem().getItemId();

        // Icon spacing is kept when any visible child item has an icon, so text stays aligned
        // across rows.
        boolean preserveIconSpacing = false;
        final int count = subMenu.size();
        for (int i = 0; i < count; i++) {
            MenuItem childItem = subMenu.getItem(i);
            if (childItem.isVisible() && childItem.getIcon() != null) {
                preserveIconSpacing = true;
                break;
            }
        }

        subMenuPopup = new SubMenuPopup(context, subMenu, itemView);
        subMenuPopup.forceShowIcon = preserveIconSpacing;

        MenuPopup menuPopup = subMenuPopup.popup;
        if (menuPopup != null) {
            menuPopup.setForceShowIcon(preserveIconSpacing);
        }

        // A failed tryShow means the popup has no anchor, and this is raised as an exception.
        if (!subMenuPopup.tryShow()) {
            throw new IllegalStateException("MenuPopupHelper cannot be used without an anchor");
        }

        // The callback's onOpenSubMenu result does not change the true returned here.
        if (callback != null) {
            callback.onOpenSubMenu(subMenu);
        }

        return true;
    }


    @Override
    public View getItemView(MenuItemImpl item, View convertView, ViewGroup parent) {
        View actionView = item.getActionView();
        // The item's own action view is used unless it is absent or collapsible.
        if (actionView == null || item.hasCollapsibleActionView()) {
            actionView = super.getItemView(item, convertView, parent);
        }
        // An expanded action view hides its item's view in the bar, so the two never show at once.
        actionView.setVisibility(item.isActionViewExpanded() ? View.GONE : View.VISIBLE);
        // The parent must be an ActionMenuView; the cast fails otherwise.
        ActionMenuView menuParent = (ActionMenuView) parent;
        ViewGroup.LayoutParams lp = actionView.getLayoutParams();
        // Foreign or missing layout params are converted, so ActionMenuView can read its own
        // fields from every child. Missing params become wrap_content in both directions.
        if (!(lp instanceof ActionMenuView.LayoutParams)) {
            actionView.setLayoutParams(lp != null ? new ActionMenuView.LayoutParams(lp)
                    : new ActionMenuView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return actionView;
    }

    @Override
    public void bindItemView(MenuItemImpl item, MenuView.ItemView itemView) {
        // The second argument to initialize is 0 for every item.
        itemView.initialize(item, 0);
        ActionMenuItemView actionItemView = (ActionMenuItemView) itemView;
        // Clicks on the item view are handed to the menu view, which must be an ActionMenuView.
        actionItemView.setItemInvoker((ActionMenuView) menuView);
        // One popup callback serves every item view: it hands on the open submenu's popup.
        if (actionItemHolder == null) {
            actionItemHolder = new ActionItemData();
        }
        actionItemView.setPopupCallback(actionItemHolder);
    }

    @Override
    public boolean shouldIncludeItem(int childIndex, MenuItemImpl item) {
        // Only items flagged as action buttons go in the bar; the others go to the overflow.
        return item.isActionButton();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // The open submenu's item is kept, so that the submenu opens again on restore.
        Bundle state = new Bundle();
        state.putInt("openSubMenuId", openedItemId);
        return state;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // 0 stands for no open submenu, so only positive ids are looked up, and only when a menu
        // is attached.
        int openSubMenuId = state instanceof Bundle ? ((Bundle) state).getInt("openSubMenuId") : 0;
        MenuItem item = openSubMenuId > 0 && menu != null ? menu.findItem(openSubMenuId) : null;
        if (item != null && item.getSubMenu() != null) {
            // Reopening goes through onSubMenuSelected, which returns false without showing
            // anything if the item has no view in the bar yet.
            onSubMenuSelected((SubMenuBuilder) item.getSubMenu());
        }
    }

    @Override
    public void updateMenuView(boolean cleared) {
        // The menu view must already exist, because the cast and requestLayout run before any null
        // check.
        super.updateMenuView(cleared);
        ((View) menuView).requestLayout();

        if (menu != null) {
            menu.flagActionItems();
            ArrayList<MenuItemImpl> actionItems = menu.getActionItems();
            int count = actionItems.size();
            for (int i = 0; i < count; i++) {
                ActionProvider actionProvider = actionItems.get(i).getSupportActionProvider();
            }
        }

        ArrayList<MenuItemImpl> nonActionItems = null;
        if (menu != null) {
            menu.flagActionItems();
            nonActionItems = menu.getNonActionItems();
        }
        boolean hasOverflow = false;
        // Example: one overflow candidate whose action view is expanded needs no button, while one
        // collapsed candidate, or two of any kind, do.
        if (reserveOverflow && nonActionItems != null) {
            final int count = nonActionItems.size();
            // With exactly one candidate, an expanded action view alone decides; with several, any
            // count above zero needs the button.
            if (count == 1) {
                hasOverflow = !nonActionItems.get(0).isActionViewExpanded();
            } else {
                hasOverflow = count > 0;
            }
        }

        if (hasOverflow) {
            if (overflowButton == null) {
                overflowButton = new OverflowMenuButton(systemContext);
            }
            // The button is moved from any other parent into this menu view with overflow-button
            // layout params. It is left alone when it is already there.
            ViewGroup parent = (ViewGroup) overflowButton.getParent();
            if (parent != menuView) {
                if (parent != null) {
                    parent.removeView(overflowButton);
                }
                ActionMenuView menuView = (ActionMenuView) ActionMenuPresenter.this.menuView;
                ActionMenuView.LayoutParams lp = menuView.generateOverflowButtonLayoutParams();
                lp.isOverflowButton = true;
                menuView.addView(overflowButton, lp);
            }
        } else if (overflowButton != null) {
            // When no overflow is needed, the button is removed only if it sits in this menu view;
            // the object is kept for reuse.
            ViewParent parent = overflowButton.getParent();
            if (parent == menuView) {
                ((ViewGroup) menuView).removeView(overflowButton);
            }
        }

        ((ActionMenuView) menuView).setOverflowReserved(reserveOverflow);
    }

    @Override
    public boolean flagActionItems() {
        // Without a menu both passes run zero times and the method still returns true.
        final ArrayList<MenuItemImpl> items;
        final int itemsSize;
        if (menu != null) {
            items = menu.getVisibleItems();
            itemsSize = items.size();
        } else {
            items = null;
            itemsSize = 0;
        }

        // Working copy of the slot count; the field itself is left unchanged.
        int maxActions = maxActionItems;

        int widthLimit = availableActionWidth;
        int querySpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        ViewGroup parent = (ViewGroup) menuView;

        int requiredItems = 0;
        int requestedItems = 0;
        int firstActionWidth = 0;
        boolean hasOverflow = false;
        for (int i = 0; i < itemsSize; i++) {
            MenuItemImpl item = items.get(i);
            // Required is checked before requested, so an item with both flags is required;
            // neither means overflow.
            if (item.requiresActionButton()) {
                requiredItems++;
            } else if (item.requestsActionButton()) {
                requestedItems++;
            } else {
                hasOverflow = true;
            }

            // One expanded item under strictWidthLimit zeroes the slots, leaving only required items
            // as actions.
            if (strictWidthLimit && item.isActionViewExpanded()) {
                maxActions = 0;
            }
        }

        // Reserve one slot for the overflow button when some items end up in the overflow.
        if (reserveOverflow && (hasOverflow || requestedItems + requiredItems > maxActions)) {
            maxActions--;
        }
        maxActions -= requiredItems;

        SparseBooleanArray seenGroups = visibleGroupIds;
        seenGroups.clear();

        // Flag as an action item if it fits beneath the overflow.
        for (int i = 0; i < itemsSize; i++) {
            MenuItemImpl item = items.get(i);

            // Required items are always flagged and always spend width, even when that drives
            // widthLimit below zero.
            if (item.requiresActionButton()) {
                View v = getItemView(item, null, parent);
                v.measure(querySpec, querySpec);
                final int measuredWidth = v.getMeasuredWidth();

                widthLimit -= measuredWidth;
                if (firstActionWidth == 0) {
                    firstActionWidth = measuredWidth;
                }
                final int groupId = item.getGroupId();
                if (groupId != 0) {
                    seenGroups.put(groupId, true);
                }
                item.setIsActionButton(true);
            } else if (item.requestsActionButton()) {
                // Item shows if there is room left for it.
                final int groupId = item.getGroupId();
                final boolean inGroup = seenGroups.get(groupId);
                // A requested item needs a free slot or a group that already shows, and some width
                // left before it is measured.
                boolean isAction = (maxActions > 0 || inGroup) && widthLimit > 0;

                if (isAction) {
                    View v = getItemView(item, null, parent);
                    v.measure(querySpec, querySpec);

                    final int measuredWidth = v.getMeasuredWidth();
                    widthLimit -= measuredWidth;
                    if (firstActionWidth == 0) {
                        firstActionWidth = measuredWidth;
                    }
                    // The budget may be overshot by up to the first action's width. With 414
                    // pixels, a 126-pixel required item and a 147-pixel requested item leave 141,
                    // so the item is accepted. A widthLimit of -100 with firstActionWidth 126
                    // still passes; -130 fails.
                    isAction &= widthLimit + firstActionWidth > 0;
                }

                if (isAction && groupId != 0) {
                    seenGroups.put(groupId, true);
                } else if (inGroup) {
                    seenGroups.put(groupId, false);
                    for (int j = 0; j < i; j++) {
                        MenuItemImpl areAction = items.get(j);
                        if (areAction.getGroupId() == groupId) {
                            if (areAction.isActionButton()) maxActions++;
                            areAction.setIsActionButton(false);
                        }
                    }
                }

                if (isAction) maxActions--;

                item.setIsActionButton(isAction);
            } else {
                // Never shown as an action.
                item.setIsActionButton(false);
            }
        }

        return true;
    }

    /**
     * Popup source shared by every action item view: the submenu popup open at the time of the
     * call, or null.
     */
    public class ActionItemData extends ActionMenuItemView.PopupCallback {
        @Override
        public ShowableListMenu getPopup() {
            return subMenuPopup != null ? subMenuPopup.getPopup() : null;
        }
    }
    public class OverflowMenuButton extends AppCompatImageView implements ActionMenuView.ActionMenuChildView {

        public OverflowMenuButton(Context context) {
            // Styled by the theme's overflow button attribute; the tooltip repeats whatever
            // content description the styling set.
            super(context, null, R.attr.actionOverflowButtonStyle);

            setClickable(true);
            setFocusable(true);
            setVisibility(VISIBLE);
            setEnabled(true);
            TooltipCompat.setTooltipText(this, getContentDescription());
            // Pressing and dragging from the button opens the overflow and forwards the touch to
            // its list.
            setOnTouchListener(new ForwardingListener(this) {
                @Override
                public ShowableListMenu getPopup() {
                    return overflowPopup == null ? null : overflowPopup.getPopup();
                }

                @Override
                public boolean onForwardingStarted() {
                    showOverflowMenu();
                    return true;
                }

                @Override
                public boolean onForwardingStopped() {
                    // While the open is still posted the popup does not exist yet, so forwarding
                    // keeps running instead of hiding.
                    if(postedOpenRunnable != null) return false;
                    hideOverflowMenu();
                    return true;
                }
            });
        }

        @Override
        public boolean performClick() {
            // A click listener set on the button takes precedence; otherwise the click plays a
            // sound and opens the overflow.
            if (super.performClick()) {
                return true;
            }

            playSoundEffect(SoundEffectConstants.CLICK);
            showOverflowMenu();
            return true;
        }

        @Override
        public boolean needsDividerAfter() { return false; }

        @Override
        public boolean needsDividerBefore() {
            return false;
        }

        @Override
        public boolean setFrame(int l, int t, int r, int b) {
            final boolean changed = super.setFrame(l, t, r, b);

            // Set up the hotspot bounds to be centered on the image.
            Drawable d = getDrawable();
            Drawable bg = getBackground();
            if (d != null && bg != null) {
                final int width = getWidth();
                final int height = getHeight();
                // The hotspot is a square of side max(width, height) centred on the padded
                // content. Width 48, height 56, left padding 8 and no other padding give centre
                // (28, 28) and bounds 0 to 56 on both axes.
                final int halfSize = Math.max(width, height) / 2;
                final int centerX = (width + getPaddingLeft() - getPaddingRight()) / 2;
                final int centerY = (height + getPaddingTop() - getPaddingBottom()) / 2;
                DrawableCompat.setHotspotBounds(bg, centerX - halfSize, centerY - halfSize,
                        centerX + halfSize, centerY + halfSize);
            }
            return changed;
        }
    }

    public class OpenPopupRunnable implements Runnable {
        public OverflowMenuPopup popup;

        public OpenPopupRunnable(OverflowMenuPopup popup) {
            this.popup = popup;
        }

        @Override
        public void run() {
            if (menu != null) {
                menu.changeMenuMode();
            }

            final View menuView = (View) ActionMenuPresenter.this.menuView;
            // The popup is kept only if the view is still attached to a window and tryShow() succeeds.
            if (menuView != null && menuView.getWindowToken() != null && popup.tryShow()) {
                overflowPopup = popup;
            }
            // Cleared in every case, so showOverflowMenu can post again.
            postedOpenRunnable = null;
        }
    }

    public class OverflowMenuPopup extends MenuPopupHelper {
        public OverflowMenuPopup(Context context, MenuBuilder menu,
                                 View anchorView, boolean overflowOnly) {
            super(context, menu, anchorView, overflowOnly, R.attr.actionOverflowMenuStyle, 0);
            // Opens aligned to the end edge of its anchor.
            gravity = Gravity.END;
            setPresenterCallback(popupCallback);
        }

        @Override
        public void onDismiss() {
            // The whole menu is closed when the overflow goes away, then the field is cleared so
            // isOverflowMenuShowing turns false.
            if (menu != null) {
                menu.close(true);
            }
            overflowPopup = null;
            super.onDismiss();
        }
    }

    public class SubMenuPopup extends MenuPopupHelper {
        public SubMenuPopup(Context context, SubMenuBuilder subMenu, View anchorView) {
            super(context, subMenu, anchorView, false, R.attr.actionOverflowMenuStyle, 0);
            // When the submenu's item is not an action button, the popup anchors to the overflow button, or to the
            // menu view if there is no button.
            if (!((MenuItemImpl) subMenu.getItem()).isActionButton()) {
                View overflowAnchors = overflowButton == null
                        ? (View) menuView : overflowButton;
                anchorView = overflowAnchors;
            }

            setPresenterCallback(popupCallback);
        }

        @Override
        public void onDismiss() {
            // Clearing openedItemId means a later save records no open submenu.
            subMenuPopup = null;
            openedItemId = 0;
            super.onDismiss();
        }
    }

    public class PopupCallback implements MenuPresenter.Callback {
        @Override
        public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
            // Closing a submenu also closes its root menu, with false passed to close.
            if (menu instanceof SubMenuBuilder) {
                menu.getRootMenu().close(false);
            }
            if(callback != null) {
                callback.onCloseMenu(menu, allMenusAreClosing);
            }
        }

        @Override
        public boolean onOpenSubMenu(MenuBuilder subMenu) {
            if (subMenu == null) return false;

            // Recorded so onSaveInstanceState can reopen this submenu; the cast assumes only
            // submenus arrive here.
            openedItemId = ((SubMenuBuilder) subMenu).getItem().getItemId();

            // False when no callback is set.
            return callback != null
                    && callback.onOpenSubMenu(subMenu);
        }
    }
}
