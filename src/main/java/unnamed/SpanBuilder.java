/*
 * Defines what every span builder offers: build turns one parsed data node into styled text. The
 * style, the link listener and the line spacing are set beforehand and read by later builds. The
 * context is kept for subclasses to use.
 */
package unnamed;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.widget.TextView;

/**
 * Base of the builders that turn BibleTextData nodes into spanned text.
 */
public abstract class SpanBuilder {

    public final Context context;

    public SpanBuilder(Context context) {
        this.context = context;
    }

    /**
     * Takes new colours; the next build uses them.
     */
    public abstract void updateStyle(TextView textView, StyleFactory.ThemeColors colors);

    public abstract LinkSpan.LinkListener getListener();

    public abstract void setListener(LinkSpan.LinkListener listener);

    /**
     * Factor for the indent spans.
     */
    public abstract float getLineSpacing();

    public abstract void setLineSpacing(float spacing);

    public abstract boolean hasListener();

    public abstract SpannableStringBuilder build(BibleText.BibleTextData data);
}
