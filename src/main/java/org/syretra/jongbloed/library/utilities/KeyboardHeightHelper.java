/*
 * Measures the soft keyboard height for an activity with a popup window that is zero pixels wide
 * and full height. The popup uses adjust-resize, so its visible display frame shrinks when the
 * keyboard opens. On each layout of the popup's content, the height is the screen height plus the
 * heights of cutouts at the top edge, minus the visible frame's bottom, and never less than zero.
 * That height goes to every registered listener. getForActivity keeps one helper per activity in a
 * weak map, and the activity's lifecycle shows the popup on create and tears it down on destroy.
 */
package org.syretra.jongbloed.library.utilities;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public final class KeyboardHeightHelper extends PopupWindow implements LifecycleObserver {

    /**
     * Keyed by activity. getForActivity adds an entry only when none exists, and destroy removes
     * it.
     */
    public static final WeakHashMap<Activity, KeyboardHeightHelper> instances = new WeakHashMap<>();

    public static final KeyboardHeightHelper getForActivity(FragmentActivity activity) {
        KeyboardHeightHelper instance = instances.get(activity);
        if(instance == null) {
            instance = new KeyboardHeightHelper(activity);
            instances.put(activity, instance);

            // Registering as an observer ties create and destroy to the activity's ON_CREATE and
            // ON_DESTROY events.
            activity.getLifecycle().addObserver(instance);

            if(activity.getLifecycle().getCurrentState() == Lifecycle.State.CREATED) {
                instance.create();
            }
        }
        return instance;
    }

    public interface KeyboardHeightListener {
        void onKeyboardHeightChanged(int height);
    }

    public final Activity activity;
    /**
     * Insertion ordered: listeners are called in the order they were added, and adding a listener
     * twice has no effect.
     */
    public final Set<KeyboardHeightListener> listeners;
    public final Point screenSize;
    public final Rect visibleFrame;
    public final View anchorView;

    public KeyboardHeightHelper(Activity activity) {
        super(activity);
        
        this.activity = activity;
        listeners = new LinkedHashSet<>();
        screenSize = new Point();
        visibleFrame = new Rect();

        final FrameLayout frameLayout = new FrameLayout(this.activity.getApplicationContext());
        frameLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Example: with a screen height of 2000, no cutout and a visible bottom of 1200,
                // the keyboard height is 800. With the keyboard closed the bottom is 2000, so the
                // height is 0, and any negative difference is also raised to 0.
                activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
                frameLayout.getWindowVisibleDisplayFrame(visibleFrame);
                int screenHeight = screenSize.y;
                int cutoutHeight = 0;
                View windowView = KeyboardHeightHelper.this.activity.getWindow().getDecorView();
                // getRootWindowInsets needs API 23 and DisplayCutout needs API 28, so cutouts
                // count only from Android P on. Only rectangles starting at the top edge are
                // added.
                if(windowView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    DisplayCutout cutout = windowView.getRootWindowInsets().getDisplayCutout();
                    if (cutout != null) {
                        List<Rect> rects = cutout.getBoundingRects();
                        if (rects != null) {
                            for (Rect rect : rects) {
                                if(rect.top == 0) {
                                    cutoutHeight += rect.height();
                                }
                            }
                        }
                    }
                }
                int keyboardHeight = Math.max(0, (screenHeight + cutoutHeight) - visibleFrame.bottom);
                if(keyboardHeight == 0) {
                    notifyKeyboardHeight(0);
                } else {
                    notifyKeyboardHeight(keyboardHeight);
                }
            }
        });
        setContentView(frameLayout);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setInputMethodMode(INPUT_METHOD_NEEDED);
        // The zero width keeps the popup from covering content, while the full height lets its
        // visible frame follow the keyboard.
        setWidth(0);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // Read once at construction, so the activity's content view must already exist when the
        // helper is made.
        anchorView = this.activity.findViewById(android.R.id.content);
    }

    public final void notifyKeyboardHeight(int keyboardHeight) {
        Iterator<KeyboardHeightListener> iterator = listeners.iterator();
        while(iterator.hasNext()) {
            KeyboardHeightListener listener = iterator.next();
            listener.onKeyboardHeightChanged(keyboardHeight);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public final void create(){
        // A popup cannot be shown before its anchor has a window token, so showing waits until the
        // anchor is attached. The listener then removes itself on attach or detach.
        if(anchorView.getWindowToken() == null) {
            anchorView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0);
                    v.removeOnAttachStateChangeListener(this);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                }
            });
        } else {
            showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public final void destroy(){
        // Clearing the listeners first means no callback reaches them while the popup is
        // dismissed. Removing the map entry lets a later getForActivity build a fresh helper.
        listeners.clear();
        dismiss();
        instances.remove(activity);
    }
}
