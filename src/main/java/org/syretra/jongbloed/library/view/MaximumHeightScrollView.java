/*
 * A ScrollView whose height is capped at maxHeight pixels: 96dp converted with the system display
 * metrics, unless the maximumHeight attribute gives another value.
 */
package org.syretra.jongbloed.library.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ScrollView;

import org.syretra.app.ugb.statenvertaling.R;

public class MaximumHeightScrollView extends ScrollView {

	public int maxHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 96, Resources.getSystem().getDisplayMetrics());

	public MaximumHeightScrollView(Context context) {
		super(context);
	}

	public MaximumHeightScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MaximumHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MaximumHeightScrollView, defStyleAttr, 0);
		// The maximumHeight attribute overrides the cap in pixels. When it is not set, the default
		// stays.
		maxHeight = (int) ta.getDimension(R.styleable.MaximumHeightScrollView_maximumHeight, maxHeight);
		ta.recycle();
	}

	@TargetApi(21)
	public MaximumHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);

		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MaximumHeightScrollView, defStyleAttr, defStyleRes);
		// getDimension returns pixels as a float; the cast drops any fraction.
		maxHeight = (int) ta.getDimension(R.styleable.MaximumHeightScrollView_maximumHeight, maxHeight);
		ta.recycle();
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's height spec is discarded and replaced by AT_MOST maxHeight, so the view is
		// never taller than the cap, even when the parent asks for an exact height. Example: at
		// density 2 the default cap is 192 px, and 500 px of content measures 192 px tall and
		// scrolls.
		super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST));
	}
}
