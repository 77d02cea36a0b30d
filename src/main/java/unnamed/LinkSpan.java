/*
 * One ClickableSpan per piece of a verse's text, whose background shows selection, a flash or a
 * bookmark colour. A verse split into several spans links them through linkedSpans, so setSelected
 * and clearFlashRunnable update every piece. Long clicks must be passed in through onLongClick,
 * since ClickableSpan has no such hook.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import java.util.HashSet;

/**
 * Clickable span over one verse. Selected or flashing spans get the link colour as background,
 * bookmarked ones their bookmark colour.
 */
public class LinkSpan extends ClickableSpan {

    public interface LinkListener {
        void onLinkClick(View widget, LinkSpan span);

        boolean onLinkLongClick(View widget, LinkSpan span);
    }

    /**
     * Bit 1 marks the span as selected, bit 4 as flashing.
     */
    public static final int FLAG_SELECTED = 1;
    public static final int FLAG_FLASHING = 4;

    /**
     * A single Handler on the main looper, shared by all spans, so anything posted to it runs on
     * the UI thread, where views may be invalidated.
     */
    public static final Handler handler = new Handler(Looper.getMainLooper());

    public final LinkListener listener;
    public final BibleDataVerse verse;
    public final int color;
    /**
     * FLAG_SELECTED and FLAG_FLASHING are independent bits; either one alone gives the selection
     * background.
     */
    public int flags = 0;
    /**
     * Colour of the verse's bookmark, 0 when it has none; shown as a light background.
     */
    public int bookmarkColor = 0;

    /**
     * Other spans of the same verse, split off by a heading or a number; null when there are none.
     */
    public HashSet<LinkSpan> linkedSpans = null;

    /**
     * The view to redraw when the flash ends.
     */
    public View targetView = null;

    /**
     * Clears the flash bit on this span and its linked spans, then invalidates targetView once and
     * forgets it, so a second run redraws nothing.
     */
    public final Runnable clearFlashRunnable = new Runnable() {
        @Override
        public void run() {
            flags &= ~FLAG_FLASHING;
            if (linkedSpans != null) {
                for (LinkSpan span : linkedSpans) {
                    span.flags &= ~FLAG_FLASHING;
                }
            }
            if (targetView != null) {
                targetView.invalidate();
                targetView = null;
            }
        }
    };

    public LinkSpan(LinkListener listener, BibleDataVerse verse, int color) {
        this.listener = listener;
        this.verse = verse;
        this.color = color;
    }

    public boolean isSelected() {
        return (flags & FLAG_SELECTED) != 0;
    }

    /**
     * Selects or deselects the whole verse: this span and its linked spans.
     */
    public void setSelected(boolean selected) {
        // Only one level is followed: each linked span gets the flag, but its own linkedSpans are
        // not walked.
        setFlag(selected);
        if (linkedSpans != null) {
            for (LinkSpan span : linkedSpans) {
                span.setFlag(selected);
            }
        }
    }

    private void setFlag(boolean selected) {
        if (selected) {
            flags |= FLAG_SELECTED;
        } else {
            flags &= ~FLAG_SELECTED;
        }
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onLinkClick(widget, this);
        }
    }

    /**
     * Returns true when the listener consumed the long click.
     */
    public boolean onLongClick(View widget) {
        // False when there is no listener, which leaves the long press to other handlers.
        return listener != null && listener.onLinkLongClick(widget, this);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The text keeps its own colour and gets no underline; only the background shows state:
        // selection or flash, else the bookmark colour of the verse (of any of its spans).
        int bookmark = bookmarkColor;
        // The first non-zero colour wins, with this span's own checked first; among linked spans,
        // HashSet order decides when their colours differ.
        if (linkedSpans != null) {
            for (LinkSpan span : linkedSpans) {
                bookmark = bookmark != 0 ? bookmark : span.bookmarkColor;
            }
        }
        if ((flags & (FLAG_SELECTED | FLAG_FLASHING)) != 0) {
            ds.bgColor = color;
        } else if (bookmark != 0) {
            // Keeps the RGB and sets alpha to 0x66, about 40 percent, so 0xFF3366CC becomes
            // 0x663366CC. Without selection, flash or bookmark, bgColor stays as the paint had it.
            ds.bgColor = (bookmark & 0x00FFFFFF) | 0x66000000;
        }
    }
}
