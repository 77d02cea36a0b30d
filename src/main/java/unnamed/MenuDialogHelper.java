/*
 * Links a menu shown in a dialog to that dialog. It dismisses the dialog when the menu closes,
 * reports a dismissal back through the presenter's callback, runs the clicked item, and handles
 * the back and menu keys. The dialog and presenter fields are set from outside and must be
 * assigned before any callback uses them.
 */
package unnamed;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.view.menu.MenuPresenter;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

public class MenuDialogHelper implements DialogInterface.OnKeyListener, DialogInterface.OnClickListener, DialogInterface.OnDismissListener, MenuPresenter.Callback {
    public androidx.appcompat.app.AlertDialog dialog;
    public ListMenuPresenter presenter;
    public MenuBuilder menu;

    @Override
    public void onCloseMenu(MenuBuilder closedMenu, boolean closeAll) {
        // Dismisses only when every menu closes or when the closed menu is this helper's own menu.
        // Other closed menus are ignored.
        if(closeAll || closedMenu == this.menu) {
            Dialog dialog = this.dialog;
            if(dialog != null) {
                dialog.dismiss();
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        ListMenuPresenter presenter = this.presenter;
        MenuBuilder menu = this.menu;
        // Tells the presenter's listener, if there is one, that the whole menu closed, passing
        // closeAll as true.
        MenuPresenter.Callback callback = presenter.callback;
        if(callback != null) {
            callback.onCloseMenu(menu, true);
        }
    }

    public MenuDialogHelper(MenuBuilder menu) {
        this.menu = menu;
    }

    @Override
    public boolean onOpenSubMenu(MenuBuilder subMenu) {
        return false;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // The value of which is used as a position in the presenter's adapter.
        this.menu.performItemAction((MenuItemImpl)this.presenter.getAdapter().getItem(which), 0);
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        // A back or menu press is handled as a tracked down-up pair. The first down that is not a
        // repeat starts tracking. Only a matching up that was not cancelled closes the menu with
        // all its submenus and dismisses the dialog.
        if(keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK) {
            if(event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                Window window = this.dialog.getWindow();
                if(window != null) {
                    View decorView = window.getDecorView();
                    if(decorView != null) {
                        android.view.KeyEvent.DispatcherState dispatcherState = decorView.getKeyDispatcherState();
                        if(dispatcherState != null) {
                            dispatcherState.startTracking(event, this);
                            return true;
                        }
                    }
                }
            } else if(event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
                Window window = this.dialog.getWindow();
                if(window != null) {
                    View decorView = window.getDecorView();
                    if(decorView != null) {
                        android.view.KeyEvent.DispatcherState dispatcherState = decorView.getKeyDispatcherState();
                        if(dispatcherState != null && dispatcherState.isTracking(event)) {
                            this.menu.close(true);
                            dialogInterface.dismiss();
                            return true;
                        }
                    }
                }
            }
        }

        // Other keys, repeated downs and presses that were not tracked are tried as menu
        // shortcuts.
        return this.menu.performShortcut(keyCode, event, 0);
    }
}
