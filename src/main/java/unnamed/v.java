package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.app.ActionBar;

/**
 * The support action bar under the short member names that the activities call.
 */
public final class v {

    public final ActionBar actionBar;

    public v(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    /**
     * Inflates the layout as the custom view.
     */
    public void a(int layout) {
        actionBar.setCustomView(layout);
    }

    public View c() {
        return actionBar.getCustomView();
    }

    public void c(boolean homeAsUp) {
        actionBar.setDisplayHomeAsUpEnabled(homeAsUp);
    }

    public void d(boolean showCustom) {
        actionBar.setDisplayShowCustomEnabled(showCustom);
    }

    public void f(boolean showTitle) {
        actionBar.setDisplayShowTitleEnabled(showTitle);
    }

    public void a(Drawable background) {
        actionBar.setBackgroundDrawable(background);
    }

    public void c(int icon) {
        actionBar.setIcon(icon);
    }

    public void e(boolean showHome) {
        actionBar.setDisplayShowHomeEnabled(showHome);
    }
}
