/*
 * Subclasses appcompat's BaseMenuPresenter and copies what it tracks into public fields. The
 * constructor context stays in systemContext, initForMenu replaces context and menu,
 * updateMenuView captures the menu view, and setCallback keeps the callback. Each field is null
 * until its method has run.
 */
package unnamed;

import android.content.Context;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuView;

/**
 * appcompat's BaseMenuPresenter, with its contexts, menu, menu view and callback kept where the
 * action-menu presenter reads them.
 */
public abstract class BaseMenuPresenter extends androidx.appcompat.view.menu.BaseMenuPresenter {
    public final Context systemContext;
    public Context context;
    public MenuBuilder menu;
    public MenuView menuView;
    public Callback callback;

    public BaseMenuPresenter(Context context, int menuLayoutRes, int itemLayoutRes) {
        super(context, menuLayoutRes, itemLayoutRes);
        // Never replaced, unlike context, which initForMenu may set to a different one.
        systemContext = context;
    }

    @Override
    public void initForMenu(Context context, MenuBuilder menu) {
        super.initForMenu(context, menu);
        this.context = context;
        this.menu = menu;
    }

    @Override
    public void updateMenuView(boolean cleared) {
        // Taken here, since getMenuView() updates the new view before it returns it.
        menuView = mMenuView;
        super.updateMenuView(cleared);
    }

    @Override
    public void setCallback(Callback callback) {
        super.setCallback(callback);
        this.callback = callback;
    }
}
