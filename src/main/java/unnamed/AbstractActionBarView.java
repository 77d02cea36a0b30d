package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.core.view.ViewPropertyAnimatorListener;

import org.syretra.app.ugb.statenvertaling.R;

/**
 * Base for action-bar containers: popup theme, swallowing of touch and hover, animated visibility,
 * and child measure and layout helpers.
 */
public abstract class AbstractActionBarView extends ViewGroup {
    public final VisibilityListener visibilityListener = new VisibilityListener();
    public final Context popupContext;

    public ActionMenuView menuView;
    public ActionMenuPresenter menuPresenter;

    public boolean touchIntercepted;
    public boolean hoverIntercepted;

    public int contentHeight;

    public ViewAnimator animation;

    public AbstractActionBarView(Context context) {
        this(context, null);
    }

    public AbstractActionBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbstractActionBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final TypedValue tv = new TypedValue();
        // Popups use actionBarPopupTheme when the theme defines a non-zero resource; otherwise
        // they use this view's context.
        if (context.getTheme().resolveAttribute(R.attr.actionBarPopupTheme, tv, true)
                && tv.resourceId != 0) {
            popupContext = new ContextThemeWrapper(context, tv.resourceId);
        } else {
            popupContext = context;
        }
    }

    @Override
    public boolean onHoverEvent(MotionEvent ev) {
        // Always returns true, so hover events never reach views behind the bar. If HOVER_ENTER
        // goes unhandled, super is skipped until the next enter, exit or cancel.
        final int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_HOVER_ENTER) {
            hoverIntercepted = false;
        }
        if (!hoverIntercepted) {
            boolean handled = super.onHoverEvent(ev);
            if (action == MotionEvent.ACTION_HOVER_ENTER && !handled) {
                // Don't let eaten hover enter event through if the container didn't want it
                hoverIntercepted = true;
            }
        }
        if (action == MotionEvent.ACTION_HOVER_EXIT || action == MotionEvent.ACTION_CANCEL) {
            hoverIntercepted = false;
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Always returns true, so touches never fall through the bar. If DOWN goes unhandled,
        // super is skipped until UP or CANCEL.
        final int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touchIntercepted = false;
        }
        if (!touchIntercepted) {
            boolean handled = super.onTouchEvent(ev);
            if (action == MotionEvent.ACTION_DOWN && !handled) {
                // Don't let eaten touch down events through if the container didn't want them.
                touchIntercepted = true;
            }
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touchIntercepted = false;
        }
        return true;
    }

    @Override
    public void setVisibility(int visibility) {
        // Setting the same visibility is ignored. A real change first cancels the animation, so
        // its end listener cannot override the new value.
        if (visibility != getVisibility()) {
            if (animation != null) {
                animation.cancel();
            }
            super.setVisibility(visibility);
        }
    }

    /**
     * Fades alpha to 1 for VISIBLE and to 0 otherwise. The target visibility is applied by
     * VisibilityListener when the fade ends, not here.
     */
    public ViewAnimator animateVisibility(int visibility, long duration) {

        // Cancel any existing animations
        if (animation != null) {
            animation.cancel();
        }

        final ViewAnimator anim;
        if (visibility == VISIBLE) {
            // Alpha is reset to 0 only when hidden, so a partly shown bar fades in from its
            // current alpha.
            if (getVisibility() != VISIBLE) {
                setAlpha(0f);
            }

            ViewAnimator set = new ViewAnimator(this);
            set.alpha(1f);
            anim = set;

            set.setDuration(duration);

            VisibilityListener listener = visibilityListener;
            animation = anim;
            listener.visibility = visibility;
            View view = anim.viewRef.get();
            if (view != null) {
                anim.setListener(view, listener);
            }
        } else {
            ViewAnimator set = new ViewAnimator(this);
            set.alpha(0f);
            anim = set;
            set.setDuration(duration);

            VisibilityListener listener = visibilityListener;
            animation = anim;
            listener.visibility = visibility;
            View view = anim.viewRef.get();
            if (view != null) {
                anim.setListener(view, listener);
            }
        }

        return anim;
    }

    public int getAnimatedVisibility() {
        // While animating, reports the visibility the bar is heading toward.
        return animation != null ? visibilityListener.visibility : getVisibility();
    }

    /**
     * Measure a child view to fit within the specified dimensions.
     *
     * @param child           Child view to measure
     * @param availableWidth  Maximum width available to the child
     * @param childSpecHeight Height measure spec for the child
     * @param spacing         Size in pixels of the caller's desired spacing, outside of the child
     * @return The width that remains after the child and the spacing, never below 0
     */
    public int measureAndGetRemaining(View child, int availableWidth, int childSpecHeight, int spacing) {
        child.measure(MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.AT_MOST),
                childSpecHeight);

        final int childWidth = child.getMeasuredWidth();
        // Example: available 300, child 120, spacing 16 leaves 164. It is 0 whenever child plus
        // spacing exceed the width.
        final int remaining = availableWidth - childWidth - spacing;
        return Math.max(remaining, 0);
    }

    /**
     * Lay out a child vertically centered within the content height.
     *
     * @param child         The view to position
     * @param x             Right edge if reverse, else left edge
     * @param y             Top of the content area
     * @param contentHeight Height of the content area
     * @param reverse       Whether the child is placed to the left of x
     * @return The width of the child, negative if reverse
     */
    public int positionChild(View child, int x, int y, int contentHeight, boolean reverse) {
        int childWidth = child.getMeasuredWidth();
        int childHeight = child.getMeasuredHeight();
        // Integer centering: content 56 and child 24 give top y+16. A child taller than the
        // content gets a negative offset.
        int childTop = y + (contentHeight - childHeight) / 2;

        if (reverse) {
            child.layout(x - childWidth, childTop, x, childTop + childHeight);
        } else {
            child.layout(x, childTop, x + childWidth, childTop + childHeight);
        }
        // Signed so the caller can add it to x in either direction.
        return reverse ? -childWidth : childWidth;
    }

    public abstract void setContentHeight(int contentHeight);

    public int getContentHeight() {
        return contentHeight;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The bar height is read again from actionBarStyle, since it can differ per configuration.
        TypedArray array = getContext().obtainStyledAttributes(null, R.styleable.ActionBar,
                R.attr.actionBarStyle, 0);
        setContentHeight(array.getLayoutDimension(R.styleable.ActionBar_height, 0));
        array.recycle();

        if (menuPresenter != null) {
            Configuration presenterConfig = menuPresenter.context.getResources().getConfiguration();
            int widthDp = presenterConfig.screenWidthDp;
            int heightDp = presenterConfig.screenHeightDp;
            // Number of action items that fit, based on the screen size
            int maxItems;
            // Widths in dp: 340 gives 2 items, 400 gives 3, 520 gives 4, and over 600 (or smallest
            // width over 600) gives 5.
            if (presenterConfig.smallestScreenWidthDp > 600 || widthDp > 600
                    || (widthDp > 960 && heightDp > 720)
                    || (widthDp > 720 && heightDp > 960)) {
                maxItems = 5;
            } else if (widthDp >= 500
                    || (widthDp > 640 && heightDp > 480)
                    || (widthDp > 480 && heightDp > 640)) {
                maxItems = 4;
            } else if (widthDp >= 360) {
                maxItems = 3;
            } else {
                maxItems = 2;
            }
            menuPresenter.maxActionItems = maxItems;
            MenuBuilder menu = menuPresenter.menu;
            if (menu != null) {
                // Rebuilds the menu so the new item count takes effect.
                menu.onItemsChanged(true);
            }
        }
    }

    public class VisibilityListener implements ViewPropertyAnimatorListener {

        public boolean canceled = false;
        public int visibility;

        @Override
        public void onAnimationStart(View view) {
            // Visible at the start of either fade, so fade-outs are seen too.
            AbstractActionBarView.super.setVisibility(VISIBLE);
            canceled = false;
        }

        @Override
        public void onAnimationEnd(View view) {
            // After a cancel, visibility and the animation field are left to the code that
            // canceled.
            if (canceled) return;

            animation = null;
            AbstractActionBarView.super.setVisibility(visibility);
        }

        @Override
        public void onAnimationCancel(View view) {
            canceled = true;
        }
    }
}
