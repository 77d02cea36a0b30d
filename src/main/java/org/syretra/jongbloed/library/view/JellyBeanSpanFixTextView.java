/*
 * A text view that recovers from exceptions thrown while setting or measuring spanned text.
 * setText retries first without metric-affecting spans and then as a plain string. On an
 * IndexOutOfBoundsException, onMeasure pads spans with spaces one span at a time until measuring
 * succeeds. It then takes back each space whose removal still measures, and falls back to the
 * plain string when no padding helps.
 */
package org.syretra.jongbloed.library.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.MetricAffectingSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("WrongCall")
@SuppressLint("WrongCall")
public class JellyBeanSpanFixTextView extends AppCompatTextView {

	public JellyBeanSpanFixTextView(Context context) {
		super(context);
	}

	public JellyBeanSpanFixTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public JellyBeanSpanFixTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setText(CharSequence text, TextView.BufferType type) {
		try {
			super.setText(text, type);
		}
		catch (Exception e) {
			e.printStackTrace();
			// First retry drops only metric-affecting spans such as size or typeface changes. The
			// second retry keeps no spans at all. Both work on a copy, so the caller's text keeps its
			// spans.
			Spannable oldText = new SpannableStringBuilder(text);
			MetricAffectingSpan[] spans = oldText.getSpans(0, oldText.length(), MetricAffectingSpan.class);
			for (int i = 0; i < spans.length; i++) {
				oldText.removeSpan(spans[i]);
			}
			try {
				super.setText(oldText, type);
			}
			catch (Exception e2) {
				e2.printStackTrace();
				super.setText(oldText.toString());
			}
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
		catch (IndexOutOfBoundsException e) {

			CharSequence text = getText();
			if (text instanceof Spanned) {
				SpannableStringBuilder spannable = new SpannableStringBuilder(text);
				Object[] spans = spannable.getSpans(0, spannable.length(), Object.class);
				List<Object> spacedBefore = new ArrayList<Object>(spans.length);
				List<Object> spacedAfter = new ArrayList<Object>(spans.length);
				SpanFixResult result = null;
				// Try to determine offending span
				for (Object span : spans) {
					int start = spannable.getSpanStart(span);
					// No space is added at the very start of the text or where a space already
					// precedes the span.
					if (start > 0 && spannable.charAt(start - 1) != ' ') {
						spannable.insert(start, " ");
						spacedBefore.add(span);
					}
					// The end is read only after the insert, because a space inserted before the
					// span moves it.
					int end = spannable.getSpanEnd(span);
					if (end < spannable.length() && spannable.charAt(end) != ' ') {
						spannable.insert(end, " ");
						spacedAfter.add(span);
					}
					try {
						// This calls the overridden setText, with its own fallbacks.
						setText(spannable);
						super.onMeasure(widthMeasureSpec, heightMeasureSpec);
						result = new SpanFixResult(true, spacedBefore, spacedAfter);
						break;
					}
					catch (IndexOutOfBoundsException e2) {
						// try the next span
					}
				}
				// result is null when no padding helped or the text has no spans; both cases reach
				// the plain-string fallback below.
				if ((result != null) && result.success) {
					// Remove last added space after offending span, one by one to check if it fails
					for (Object span : result.spacedAfter) {
						int pos = spannable.getSpanEnd(span);
						// Deletes the character at the span's end, where the padding space was
						// put; if measuring then fails, the space goes back.
						spannable.delete(pos, pos + 1);
						try {
							setText(spannable);
							super.onMeasure(widthMeasureSpec, heightMeasureSpec);
						}
						catch (IndexOutOfBoundsException e2) {
							// yes we still fail
							spannable.insert(pos, " ");
						}
					}
					// Remove added spaces before the spans, one by one; remeasure unless the last attempt succeeded
					boolean needRemeasure = true;
					for (Object span : result.spacedBefore) {
						int pos = spannable.getSpanStart(span);
						spannable.delete(pos - 1, pos);
						try {
							setText(spannable);
							super.onMeasure(widthMeasureSpec, heightMeasureSpec);
							needRemeasure = false;
						}
						catch (IndexOutOfBoundsException e2) {
							// Still failed, re-add the space
							spannable.insert(pos - 1, " ");
							needRemeasure = true;
						}
					}
					// Needed when spacedBefore is empty or its last removal failed, because then
					// the text last measured may differ from spannable as it now stands.
					if (needRemeasure) {
						setText(spannable);
						super.onMeasure(widthMeasureSpec, heightMeasureSpec);
					}
					return;
				}
			}
			// All spans are dropped and the text is measured as a plain string.
			setText(getText().toString());
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	public static class SpanFixResult {

		public final boolean success;
		public final List<Object> spacedBefore;
		public final List<Object> spacedAfter;

		public SpanFixResult(boolean success, List<Object> before, List<Object> after) {
			this.success = success;
			this.spacedBefore = before;
			this.spacedAfter = after;
		}
	}
}
