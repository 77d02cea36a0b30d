/*
 * setCallback first passes the callback on to appcompat's presenter and then keeps the same object
 * in a public field. Code that reads the field sees exactly the callback the superclass reports
 * to.
 */
package unnamed;

import android.content.Context;

import androidx.appcompat.view.menu.MenuPresenter;

/** appcompat's ListMenuPresenter, with the callback it reports to kept where its helper reads it. */
public class ListMenuPresenter extends androidx.appcompat.view.menu.ListMenuPresenter {
    public MenuPresenter.Callback callback;

    public ListMenuPresenter(Context context, int itemLayoutRes) {
        super(context, itemLayoutRes);
    }

    @Override
    public void setCallback(MenuPresenter.Callback callback) {
        super.setCallback(callback);
        this.callback = callback;
    }
}
