/*
 * A LinearLayout with a checked flag that it shows as the checked drawable state and passes to
 * each direct child that implements Checkable.
 */
package org.syretra.jongbloed.library.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;

public class CheckableLinearLayout extends LinearLayout implements Checkable {

	public boolean checked = false;

	public static final int[] CHECKED_STATE_SET = {
			android.R.attr.state_checked
	};

	public CheckableLinearLayout(Context context) {
		super(context);
	}

	public CheckableLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("NewApi")
	public CheckableLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public int[] onCreateDrawableState(int extraSpace) {
		// One extra slot is requested so state_checked fits when mergeDrawableStates adds it.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (checked) {
			mergeDrawableStates(drawableState, CHECKED_STATE_SET);
		}
		return drawableState;
	}

	public final void syncChildrenChecked() {
		// Refreshing makes onCreateDrawableState run again with the new flag; grandchildren are
		// not reached by the loop below.
		refreshDrawableState();
		final int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = getChildAt(i);
			if (child instanceof Checkable) {
				((Checkable) child).setChecked(checked);
			}
		}
	}

	@Override
	public void setChecked(boolean checked) {
		this.checked = checked;
		syncChildrenChecked();
	}

	@Override
	public void toggle() {
		// Toggling goes through the same sync as setChecked, so children follow either way.
		checked = !checked;
		syncChildrenChecked();
	}
}
