/*
 * Takes up layout space without drawing anything: it starts invisible, draw does nothing, and its
 * size is the suggested minimum size limited by the parent's measure spec.
 */
package org.syretra.jongbloed.library.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public final class SpaceCompat extends View {

    public SpaceCompat(Context context) {
        this(context, null);
    }

    public SpaceCompat(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpaceCompat(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Only VISIBLE is changed, so a view declared GONE stays GONE and takes no space.
        if (getVisibility() == View.VISIBLE) {
            setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Example with defaultSize 48: UNSPECIFIED gives 48, AT_MOST 30 gives 30, and EXACTLY 100
     * gives 100 even though that is larger than 48.
     */
    public static int resolveMeasuredSize(int defaultSize, int measureSpec) {
        int result = defaultSize;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                result = defaultSize;
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(defaultSize, specSize);
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }
        return result;
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void draw(Canvas c) {
        // Overridden to perform no work.
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(
                resolveMeasuredSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveMeasuredSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

}
