/*
 * Holds a toolbar plus the state a window decor needs: title is copied once at construction,
 * windowCallback stays null until it is set, and menuPrepared starts false.
 */
package unnamed;

import android.view.Window;

import androidx.appcompat.widget.Toolbar;

/** A toolbar as a window decor: its title, and the window callback that its menu items go to. */
public class ToolbarWrapper {
    public final Toolbar toolbar;
    public CharSequence title;
    public Window.Callback windowCallback;
    public boolean menuPrepared;

    public ToolbarWrapper(Toolbar toolbar) {
        this.toolbar = toolbar;
        this.title = toolbar.getTitle();
    }
}
