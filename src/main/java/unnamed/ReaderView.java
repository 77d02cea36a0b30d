/*
 * Drives a styled, scrollable text view that shows one BibleTextData. The constructor resolves
 * ThemeColors from the StyleFactory, applies them and hides the loading view. applyStyle pushes
 * size, spacing, colors and typeface onto the views and then rebuilds the spannable text. Because
 * of that, each style change also re-renders the current content.
 */
package unnamed;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import org.syretra.app.ugb.statenvertaling.R;

public final class ReaderView {
    public final TextView textView;
    public final ScrollView scrollView;
    public final View loadingView;

    public BibleText.BibleTextData content = new BibleText.BibleTextData();
    public StyleFactory.ThemeColors style;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ReaderView(View view, StyleFactory styleFactory) {
        super();
        this.style = styleFactory.resolve(view.getContext());
        this.scrollView = view.findViewById(R.id.scrollview);
        this.textView = view.findViewById(R.id.text);
        // The view's own state saving is off; the text is always rebuilt from the content field
        // instead.
        this.textView.setSaveEnabled(false);
        // Hides the highlight that would otherwise be drawn behind pressed links or selections.
        this.textView.setHighlightColor(Color.TRANSPARENT);
        this.applyStyle();
        (this.loadingView = view.findViewById(R.id.loading)).setVisibility(View.GONE);
    }

    public void setContent(BibleText.BibleTextData content) {
        this.content = content;
        this.textView.setText(new VerseSpannableBuilder(textView, null, style).build(content), TextView.BufferType.SPANNABLE);
        // Needed so that clickable spans in the built text react to taps.
        this.textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public final void applyStyle() {
        this.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.style.textSize);
        // This one font file gets 80% of the configured line-spacing multiplier; for example, 1.5
        // becomes 1.2.
        if ("fonts/OpenDyslexic3-Regular.ttf".equals(this.style.fontName)) {
            this.textView.setLineSpacing(0, this.style.lineSpacing * 0.8F);
        } else {
            this.textView.setLineSpacing(0, this.style.lineSpacing);
        }
        this.textView.setTextColor(this.style.textColor);
        this.textView.setBackgroundColor(this.style.backgroundColor);
        this.scrollView.setBackgroundColor(this.style.backgroundColor);
        this.textView.setTypeface(this.style.typeface);
        // Rebuilds the spans, because VerseSpannableBuilder receives the style only when the text
        // is built.
        this.setContent(this.content);
    }

    public void setStyle(StyleFactory styleFactory) {
        this.style = styleFactory.resolve(this.textView.getContext());
        this.applyStyle();
    }
}
