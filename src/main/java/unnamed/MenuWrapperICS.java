/*
 * Presents a support menu as a framework Menu, and turns support menu items into framework items
 * on request.
 */
package unnamed;

import android.content.Context;
import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuItemWrapperICS;
import androidx.core.internal.view.SupportMenu;
import androidx.core.internal.view.SupportMenuItem;

/** A support menu as a framework Menu: appcompat's MenuWrapperICS, with its item wrapper reachable. */
public class MenuWrapperICS extends androidx.appcompat.view.menu.MenuWrapperICS {
    /**
     * Kept so that each item wrapper can be built with the same context.
     */
    public final Context context;

    public MenuWrapperICS(Context context, SupportMenu menu) {
        super(context, menu);
        this.context = context;
    }

    /** The framework item for a support item. */
    public MenuItem getMenuItemWrapper(MenuItem item) {
        // Items that are not support items are returned as they are. Each call builds a new
        // wrapper, so two calls with the same item give different objects.
        return item instanceof SupportMenuItem ? new MenuItemWrapperICS(context, (SupportMenuItem) item) : item;
    }
}
