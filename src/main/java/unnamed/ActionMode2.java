/*
 * Abstract base for an action mode. Subclasses supply the title, subtitle, custom view, menu and
 * menu inflater, and implement invalidate and finish. The nested Callback receives the mode with
 * its Menu on create and prepare, with the clicked MenuItem on item clicks, and alone on destroy.
 */
package unnamed;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

public abstract class ActionMode2 {
    /**
     * Holds any object callers attach to the mode; nothing in this class reads it.
     */
    public Object tag;
    public boolean titleOptional;

    public interface Callback {
        boolean onActionItemClicked(ActionMode2 mode, MenuItem item);

        boolean onCreateActionMode(ActionMode2 mode, Menu menu);

        void onDestroyActionMode(ActionMode2 mode);

        boolean onPrepareActionMode(ActionMode2 mode, Menu menu);
    }

    public void setTitleOptional(boolean optional) {
        this.titleOptional = optional;
    }

    // Subclasses override this to report whether the title may be left out.
    public boolean isTitleOptional() {
        return false;
    }

    public abstract void setTitle(CharSequence title);

    public abstract void setSubtitle(CharSequence subtitle);

    public abstract void setTitle(int resId);

    public abstract void setSubtitle(int resId);

    public abstract void setCustomView(View view);

    public abstract void invalidate();

    public abstract void finish();

    public abstract Menu getMenu();

    public abstract CharSequence getTitle();

    public abstract CharSequence getSubtitle();

    public abstract View getCustomView();

    public abstract MenuInflater getMenuInflater();
}
