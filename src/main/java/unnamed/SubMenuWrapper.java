/*
 * Adapts an androidx SupportSubMenu to the platform SubMenu interface. Each header and icon setter
 * forwards to the wrapped menu and returns this wrapper rather than the support menu's result, so
 * chained calls stay on the platform type. getItem passes the support menu's item through the
 * inherited getMenuItemWrapper.
 */
package unnamed;

import androidx.core.internal.view.SupportSubMenu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

public class SubMenuWrapper extends MenuWrapperICS implements SubMenu {
    /**
     * The same object is handed to the superclass and kept here with its SupportSubMenu type, so
     * sub-menu calls need no cast.
     */
    public final SupportSubMenu menu;

    public SubMenuWrapper(Context context, SupportSubMenu subMenu) {
        super(context, subMenu);
        this.menu = subMenu;
    }

    @Override // android.view.SubMenu
    public SubMenu setHeaderTitle(int i) {
        this.menu.setHeaderTitle(i);
        return this;
    }

    @Override // android.view.SubMenu
    public SubMenu setHeaderTitle(CharSequence charSequence) {
        this.menu.setHeaderTitle(charSequence);
        return this;
    }

    @Override // android.view.SubMenu
    public SubMenu setHeaderIcon(int i) {
        this.menu.setHeaderIcon(i);
        return this;
    }

    @Override // android.view.SubMenu
    public SubMenu setHeaderIcon(Drawable drawable) {
        this.menu.setHeaderIcon(drawable);
        return this;
    }

    @Override // android.view.SubMenu
    public SubMenu setHeaderView(View view) {
        this.menu.setHeaderView(view);
        return this;
    }

    @Override // android.view.SubMenu
    public void clearHeader() {
        // Unlike the setters, this returns nothing, so it cannot be chained.
        this.menu.clearHeader();
    }

    @Override // android.view.SubMenu
    public SubMenu setIcon(int i) {
        this.menu.setIcon(i);
        return this;
    }

    @Override // android.view.SubMenu
    public SubMenu setIcon(Drawable drawable) {
        this.menu.setIcon(drawable);
        return this;
    }

    @Override // android.view.SubMenu
    public MenuItem getItem() {
        // Callers receive a platform MenuItem from the inherited wrapper helper, never the raw
        // support item.
        return getMenuItemWrapper(this.menu.getItem());
    }
}
