/*
 * Adapts a popup list to the menu presenter contract, and gives subclasses two helpers for sizing
 * that list. Subclasses receive placement through the abstract setters. The presenter callbacks
 * that a popup does not use are answered with fixed values. A tap on a row is turned back into a
 * menu item and performed on the menu that the row's adapter shows. The static helpers decide
 * whether rows need an icon column and how wide the list must be.
 */
package unnamed;

import android.content.Context;
import android.os.Parcelable;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

import androidx.appcompat.view.menu.MenuAdapter;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.view.menu.MenuPresenter;
import androidx.appcompat.view.menu.MenuView;
import androidx.appcompat.view.menu.ShowableListMenu;

/**
 * appcompat's MenuPopup: a menu presented as a popup list (StandardMenuPopup is one). Placement is
 * set through the abstract setters; the epicenter is the rect the popup grows from. A tapped item
 * is performed on the adapter's menu.
 */
public abstract class MenuPopup implements ShowableListMenu, MenuPresenter, AdapterView.OnItemClickListener {
    /**
     * Left null unless the popup helper sets it for an offset show, in which case it is a square
     * centred on the offset point.
     */
    public android.graphics.Rect epicenter;

    public abstract void setForceShowIcon(boolean forceShowIcon);

    public abstract void addMenu(MenuBuilder menu);

    public abstract void setGravity(int gravity);

    public abstract void setAnchorView(View anchor);

    public abstract void setHorizontalOffset(int x);

    public abstract void setVerticalOffset(int y);

    public abstract void setShowTitle(boolean showTitle);

    public abstract void setOnDismissListener(PopupWindow.OnDismissListener listener);

    /**
     * Nothing to do here, because each popup receives its menu when it is constructed instead.
     */
    @Override
    public void initForMenu(Context context, MenuBuilder menu) {
        // The menu is given at construction.
    }

    @Override
    public MenuView getMenuView(ViewGroup root) {
        // Callers must not ask a popup for a menu view; any call fails at once.
        throw new UnsupportedOperationException("MenuPopups manage their own views");
    }

    @Override
    public boolean expandItemActionView(MenuBuilder menu, MenuItemImpl item) {
        // Returning false tells the menu that this presenter did not handle the action view.
        return false;
    }

    @Override
    public boolean collapseItemActionView(MenuBuilder menu, MenuItemImpl item) {
        return false;
    }

    @Override
    public int getId() {
        // Every popup reports id 0, so popups cannot be told apart by id.
        return 0;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // A null state means nothing is saved, and onRestoreInstanceState ignores whatever it is
        // given.
        return null;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A list with header or footer rows wraps its adapter in a HeaderViewListAdapter.
        ListAdapter outer = (ListAdapter) parent.getAdapter();
        // The cast to MenuAdapter needs the unwrapped adapter, while the outer adapter is still
        // used for getItem because the position counts header rows.
        ListAdapter inner = outer instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) outer).getWrappedAdapter() : outer;
        // Performed with no flags, so the menu closes when the item opens a submenu.
        ((MenuAdapter) inner).getAdapterMenu().performItemAction((MenuItem) outer.getItem(position), this, 0);
    }

    /** Whether any visible item of the menu has an icon, so that all items leave room for one. */
    public static boolean shouldForceShowIcon(MenuBuilder menu) {
        // Stops at the first visible item that has an icon; an empty menu gives false.
        for (int i = 0, count = menu.size(); i < count; i++) {
            MenuItem item = menu.getItem(i);
            // A hidden item with an icon does not count, since it never gets a row.
            if (item.isVisible() && item.getIcon() != null) {
                return true;
            }
        }
        return false;
    }

    /** The width of the widest item view of the adapter, at most maxWidth. */
    public static int measureContentWidth(ListAdapter adapter, ViewGroup parent, Context context, int maxWidth) {
        // Item views are recycled between rows of the same view type, so a long list is measured
        // with few inflations.
        int maxItemWidth = 0;
        View itemView = null;
        int itemType = 0;
        // Unspecified specs let each row report its natural width, not a width squeezed by a
        // parent.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        for (int i = 0, count = adapter.getCount(); i < count; i++) {
            int type = adapter.getItemViewType(i);
            // A recycled view must match the row's view type, so a change of type drops the view
            // held so far.
            if (type != itemType) {
                itemType = type;
                itemView = null;
            }
            // A throwaway FrameLayout stands in as parent when none is given; it is made at most
            // once.
            if (parent == null) {
                parent = new FrameLayout(context);
            }
            itemView = adapter.getView(i, itemView, parent);
            itemView.measure(widthSpec, heightSpec);
            int itemWidth = itemView.getMeasuredWidth();
            // Returns the cap as soon as one row reaches it. For example, with maxWidth 280 and
            // rows 120 and 300 wide, the second row ends the loop with 280.
            if (itemWidth >= maxWidth) {
                return maxWidth;
            }
            maxItemWidth = Math.max(maxItemWidth, itemWidth);
        }
        // An adapter with no rows gives 0.
        return maxItemWidth;
    }
}
