/*
 * Lets a TextView tell taps from long presses on LinkSpan text. ACTION_DOWN finds the span under
 * the finger and posts longPressRunnable after the long-press timeout. Moving beyond the touch
 * slop or ACTION_CANCEL drops the press through cancel(). ACTION_UP clicks the span only when the
 * long press did not consume the gesture. The pressed span, view, start point and long-press flag
 * are shared between these events, and events on other text go to LinkMovementMethod.
 */
package unnamed;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * Movement method for verse spans: a tap clicks the LinkSpan under the finger, a long press
 * long-clicks it. A tap after a consumed long press does nothing.
 */
public class VerseMovementMethod extends LinkMovementMethod {

    public static VerseMovementMethod instance = null;

    public LinkSpan pressedSpan = null;
    public TextView pressedView = null;
    public boolean longPressed = false;
    public float downX;
    public float downY;

    /**
     * Runs on the view's thread once the long-press timeout passes with the finger still down. The
     * press counts as long only when the span's onLongClick returns true; otherwise a later
     * ACTION_UP still clicks.
     */
    public final Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            if (pressedSpan != null && pressedSpan.onLongClick(pressedView)) {
                longPressed = true;
                pressedView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            }
        }
    };

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Clears any press left from an earlier gesture, along with its pending long-press
                // callback, before a new one starts.
                cancel();
                pressedSpan = findSpan(widget, buffer, event);
                if (pressedSpan == null) {
                    return super.onTouchEvent(widget, buffer, event);
                }
                pressedView = widget;
                downX = event.getX();
                downY = event.getY();
                widget.postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                // Returning true claims the gesture, so the MOVE and UP events that follow come
                // here too.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressedSpan != null) {
                    int slop = ViewConfiguration.get(widget.getContext()).getScaledTouchSlop();
                    // Either axis beyond the slop ends the press. After that pressedSpan is null,
                    // so later MOVE events go to the base class.
                    if (Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop) {
                        cancel();
                    }
                    // Moves within the slop are consumed, so the base class never sees a press on
                    // a span.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (pressedSpan != null) {
                    // The span and longPressed are read before cancel(), which resets both.
                    LinkSpan span = pressedSpan;
                    boolean consumed = longPressed;
                    cancel();
                    if (!consumed) {
                        span.onClick(widget);
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (pressedSpan != null) {
                    cancel();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(widget, buffer, event);
    }

    /**
     * Drops the pressed span and its pending long press.
     */
    public final void cancel() {
        // The callback was posted on pressedView, so it must be removed from that same view. If it
        // were not removed, a stale long press could fire after the finger lifts.
        if (pressedView != null) {
            pressedView.removeCallbacks(longPressRunnable);
        }
        pressedSpan = null;
        pressedView = null;
        longPressed = false;
    }

    public final LinkSpan findSpan(TextView widget, Spannable buffer, MotionEvent event) {
        Layout layout = widget.getLayout();
        if (layout == null) {
            return null;
        }
        // Touch coordinates are turned into layout coordinates: the padding is taken off and the
        // scroll added back. For example, a touch at x = 50 with 10 px left padding and scrollX 0
        // gives layout x 40.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        int line = layout.getLineForVertical(y);
        int offset = layout.getOffsetForHorizontal(line, x);
        // A zero-width range gives the spans covering that offset. When several overlap, the first
        // one returned is used.
        LinkSpan[] spans = buffer.getSpans(offset, offset, LinkSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }
}
