package unnamed;

import androidx.appcompat.view.menu.ActionMenuItem;

import android.view.View;
import android.view.Window;

/**
 * Helper class for processing clicks on the 'Home' button of an action bar.
 */
public class HomeButtonClickListener implements View.OnClickListener {

    public final ToolbarWrapper toolbarWrapper;

    public final ActionMenuItem homeMenuItem;

    /**
     * Create a new instance for the given toolbar
     * @param toolbarWrapper - The action bar to wrap
     */
    public HomeButtonClickListener(ToolbarWrapper toolbarWrapper) {

        this.toolbarWrapper = toolbarWrapper;

        // Uses android.R.id.home, so the window callback receives it like a standard Home
        // selection.
        homeMenuItem = new ActionMenuItem(toolbarWrapper.toolbar.getContext(), 0, android.R.id.home, 0, 0,
                toolbarWrapper.title);
    }

    @Override
    public void onClick(View v) {

        Window.Callback callback = toolbarWrapper.windowCallback;

        // Clicks do nothing until a window callback is set and the menu has been prepared.
        if (callback != null && toolbarWrapper.menuPrepared) {
            callback.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, homeMenuItem);
        }
    }
}
