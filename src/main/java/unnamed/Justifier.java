/*
 * The constructor and setStyle set the builder's line spacing from the theme text size, build
 * stamps markerWidth on every MarkerSpan it returns, and subclasses choose the alignment.
 */
package unnamed;

import android.text.SpannableStringBuilder;
import android.widget.TextView;

/**
 * Builds the reader text with a VerseSpannableBuilder and sets the TextView's alignment; the
 * subclass says which alignment.
 */
public abstract class Justifier {

    /**
     * Text size at which the indent step factor is 1.
     */
    public static final float BASE_TEXT_SIZE = 16f;

    public final SpanBuilder builder;
    /**
     * Read only when build runs, so a new width reaches text built afterwards, not text already
     * shown.
     */
    public float markerWidth = MarkerWidths.NORMAL;

    public Justifier(TextView textView, LinkSpan.LinkListener listener, StyleFactory.ThemeColors style) {
        builder = new VerseSpannableBuilder(textView, listener, style);
        // Text size 20 gives 20 / 16 = 1.25; size 16 gives 1.
        builder.setLineSpacing(style.textSize / BASE_TEXT_SIZE);
        // Runs before the subclass constructor body, so an override must not depend on subclass
        // fields.
        applyAlignment(textView);
    }

    public abstract void applyAlignment(TextView textView);

    public LinkSpan.LinkListener getLinkListener() {
        return builder.getListener();
    }

    public void setLinkListener(LinkSpan.LinkListener listener) {
        builder.setListener(listener);
    }

    /**
     * Text is built only once a link listener is set, so that every verse is clickable.
     */
    public boolean isReady() {
        return builder.hasListener();
    }

    public float getMarkerWidth() {
        return markerWidth;
    }

    public void setMarkerWidth(float width) {
        markerWidth = width;
    }

    public void setStyle(TextView textView, StyleFactory.ThemeColors style) {
        builder.updateStyle(textView, style);
        // Alignment is not reapplied and no text is rebuilt here; call build again to see the new
        // style.
        builder.setLineSpacing(style.textSize / BASE_TEXT_SIZE);
    }

    public SpannableStringBuilder build(BibleText.BibleTextData data) {
        SpannableStringBuilder text = builder.build(data);
        for (MarkerSpan marker : text.getSpans(0, text.length(), MarkerSpan.class)) {
            marker.width = markerWidth;
        }
        return text;
    }
}
