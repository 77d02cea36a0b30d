/*
 * Makes an image button act as a checkbox. Each click flips its checked state, which is added to
 * the drawable state as state_checked so state-list drawables can show it. A real change of that
 * state is reported to one optional listener. The state can come from the toggleChecked XML
 * attribute, while the one-argument constructor reads no attributes and starts unchecked.
 */
package org.syretra.jongbloed.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Checkable;

import androidx.appcompat.widget.AppCompatImageButton;

import org.syretra.app.ugb.statenvertaling.R;

public class ToggleImageButton extends AppCompatImageButton implements Checkable {

    /**
     * Interface definition for a callback to be invoked when a
     * {@link ToggleImageButton}'s checked state changes.
     */
    public static interface OnCheckedChangeListener {
        void onColorToggled(ToggleImageButton button, boolean checked);
    }

    public static final int[] CHECKED_STATE_SET = {
        android.R.attr.state_checked

    };

    public boolean checked = false;
    public OnCheckedChangeListener listener;

    public ToggleImageButton(Context context) {
        super(context);
    }

    public ToggleImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChecked(attrs);
    }

    public ToggleImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setChecked(attrs);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved so mergeDrawableStates has room for the single entry in
        // CHECKED_STATE_SET.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    private void setChecked(AttributeSet attrs) {
        TypedArray a = getContext()
            .obtainStyledAttributes(attrs, R.styleable.ToggleImageButton);
        // Default false. No listener is set during construction, so no callback
        // fires.
        setChecked(a.getBoolean(R.styleable.ToggleImageButton_toggleChecked, false));
        a.recycle();
    }

    /**
     * Sets the checked state, calling the listener only when requested.
     * @param checked Whether to make this button checked or not
     * @param notifyChangeListener Whether to call the {@link OnCheckedChangeListener}
     */
    public void setCheckedAndNotify(boolean checked, boolean notifyChangeListener) {
        // Passing false for notifyChangeListener stores the value silently; the drawable state is
        // refreshed either way.
        if(listener != null && checked != this.checked && notifyChangeListener) {
            this.checked = checked;
            listener.onColorToggled(this, checked);
        } else {
            this.checked = checked;
        }
        refreshDrawableState();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public boolean performClick() {
        // Toggling before super means click listeners run after the state has already flipped.
        toggle();
        return super.performClick();
    }

    @Override
    public void setChecked(boolean checked) {
        // The listener fires only on a real change, e.g. setChecked(true) on a checked button
        // calls nothing, and the field is set before the callback so isChecked already returns the
        // new value.
        if(listener != null && checked != this.checked) {
            this.checked = checked;
            listener.onColorToggled(this, checked);
        } else {
            this.checked = checked;
        }
        refreshDrawableState();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}
