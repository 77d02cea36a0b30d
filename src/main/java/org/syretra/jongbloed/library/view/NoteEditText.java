/*
 * Turns the text field into a two-mode note editor. In view mode suggestions are off, the cursor
 * is hidden and the soft keyboard is closed. A single tap switches to edit mode, which shows the
 * cursor, turns on autocorrect and asks for the keyboard. Losing view or window focus, or pressing
 * Back, returns to view mode, and every switch goes through setEditMode using the shared editMode
 * and allowEnter flags.
 */
package org.syretra.jongbloed.library.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;

public class NoteEditText extends AppCompatEditText {

	public InputMethodManager inputMethodManager;
	public boolean editMode = false;


	public GestureDetector gestureDetector;

	public boolean allowEnter = true;

	// Make the back button not close the keyboard, but instead close the edit mode...
	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		// Back is tracked from its first down event and only acted on at the matching up; a
		// tracked up that arrives outside edit mode falls through to the result from super.
		boolean handled = super.dispatchKeyEventPreIme(event);
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			KeyEvent.DispatcherState state = getKeyDispatcherState();
			if (state != null) {
				if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
					state.startTracking(event, this);
					return true;
				} else if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled() && state.isTracking(event)) {

					if(editMode) {
						setEditMode(false);
						return true;
					}

				}
			}
		}
		return handled;
	}

	public NoteEditText(Context context) {
		super(context);
		init();
	}

	public NoteEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public NoteEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public final void init() {

		// Fetched before the setEditMode(false) call at the end of init, which uses it to hide the
		// keyboard; in the other order that call would hit a null field.
		inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

		gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener(){

			/**
			 * Detect a single-tap, The up motion that completes an event is
			 * received first and then the listener is notified.
			 * You will get event.getAction() == ACTION_UP
			 *
			 * @param event The down motion event of the touch.
			 */
			public boolean onSingleTapUp(MotionEvent event) {
				if(!editMode) {
					setEditMode(true);
				}
				return true;
			}

		});
		setEditMode(false);
	}

	public boolean isEditMode() {
		return editMode;
	}

	@Override
	public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		if(!focused) {
			setEditMode(false);
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees every event only to spot taps and its result is ignored; super still
		// handles the event, so normal cursor and selection handling carry on.
		gestureDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}


	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		if(!hasWindowFocus) {
			setEditMode(false);
		}
	}

	public void setAllowEnter(boolean allowEnter) {
		this.allowEnter = allowEnter;
		// Reapplies the current mode so the new allowEnter value reaches the input type at once,
		// e.g. false drops TYPE_TEXT_FLAG_MULTI_LINE from the flags.
		setEditMode(editMode);
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		if(editMode) {
			setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT | (allowEnter ? InputType.TYPE_TEXT_FLAG_MULTI_LINE : 0));
			setCursorVisible(true);
			inputMethodManager.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
		} else {
			setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | (allowEnter ? InputType.TYPE_TEXT_FLAG_MULTI_LINE : 0));
			setKeyListener(null);
			setCursorVisible(false);
			inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);

		}
	}
}
