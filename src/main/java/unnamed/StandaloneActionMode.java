/*
 * Runs an action mode on a given ActionBarContextView. Title, subtitle and custom view are written
 * to that view. The menu built here reports clicks and mode changes back to this object, which
 * passes them to the Callback. invalidate asks the callback to prepare the menu again, and finish
 * ends the mode once.
 */
package unnamed;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPresenter;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.WeakReference;

public class StandaloneActionMode extends ActionMode2 implements MenuBuilder.Callback {

    public Context context;
    public ActionBarContextView actionBarContextView;
    public Callback callback;
    public boolean finished;
    public MenuBuilder menu;

    public WeakReference<View> customViewRef;

    public StandaloneActionMode(Context context, ActionBarContextView actionBarContextView, Callback callback, boolean isFocusable) {
        this.context = context;
        this.actionBarContextView = actionBarContextView;
        this.callback = callback;

        // Registering this as the menu callback routes item clicks to onMenuItemSelected and menu
        // changes to onMenuModeChange.
        menu = new MenuBuilder(actionBarContextView.getContext());
        // Items without their own show-as-action setting go in the bar if there is room.
        menu.setDefaultShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.setCallback(this);
    }

    @Override
    public void onMenuModeChange(MenuBuilder menu) {
        // A mode change prepares the menu again and then opens the context view's overflow.
        invalidate();
        actionBarContextView.showOverflowMenu();
    }

    @Override
    public void setTitle(int resId) {
        actionBarContextView.setTitle(context.getString(resId));
    }

    @Override
    public boolean isTitleOptional() {
        return actionBarContextView.isTitleOptional();
    }

    @Override
    public void setSubtitle(int resId) {
        actionBarContextView.setSubtitle(context.getString(resId));
    }

    @Override
    public void setTitleOptional(boolean titleOptional) {
        this.titleOptional = titleOptional;
        actionBarContextView.setTitleOptional(titleOptional);
    }

    @Override
    public void finish() {
        // The flag limits onDestroyActionMode to one call, however often finish runs.
        if (finished) {
            return;
        }
        finished = true;
        // Announces the window state change for accessibility before the callback is told.
        actionBarContextView.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        callback.onDestroyActionMode(this);
    }


    @Override
    public void setCustomView(View view) {
        actionBarContextView.setCustomView(view);
        // Held weakly, so getCustomView can return null once the view is collected.
        customViewRef = view != null ? new WeakReference<>(view) : null;
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        actionBarContextView.setSubtitle(subtitle);
    }

    @Override public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
        // The callback's answer tells the menu whether the click was handled.
        return callback.onActionItemClicked(this, item);
    }

    @Override
    public View getCustomView() {
        return customViewRef != null ? customViewRef.get() : null;
    }

    @Override
    public void setTitle(CharSequence title) {
        actionBarContextView.setTitle(title);
    }

    @Override
    public Menu getMenu() {
        return menu;
    }

    @Override
    public MenuInflater getMenuInflater() {
        // A new inflater on each call, bound to the context view's context.
        return new SupportMenuInflater(actionBarContextView.getContext());
    }

    @Override
    public CharSequence getSubtitle() {
        return actionBarContextView.getSubtitle();
    }

    @Override
    public CharSequence getTitle() {
        return actionBarContextView.getTitle();
    }

    @Override
    public void invalidate() {
        // Invalidation prepares the same menu instance again.
        callback.onPrepareActionMode(this, menu);
    }

}
