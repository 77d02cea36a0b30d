/*
 * A vertical, centred layout for empty screens that inflates a title view and a message view into
 * itself and fills them from XML attributes or from its setters. The image has no view of its own;
 * it is drawn as the title's top compound drawable, above the title text.
 */
package org.syretra.jongbloed.library.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import org.syretra.app.ugb.statenvertaling.R;

public class EmptyStateView extends LinearLayout {

	public TextView titleView;
	public TextView messageView;

	public EmptyStateView(Context context) {
		super(context);
		initView(context, null, 0, 0);
	}

	public EmptyStateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs, 0, 0);
	}

	public EmptyStateView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context, attrs, defStyleAttr, 0);
	}

	public EmptyStateView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView(context, attrs, defStyleAttr, defStyleRes);
	}

	public final void initView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		LayoutInflater.from(getContext()).inflate(R.layout.view_empty_state, this, true);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);

		// Both lookups need the inflate above to have attached the layout to this view.
		messageView = (TextView) findViewById(R.id.message);
		titleView = (TextView) findViewById(R.id.title);

		// Without attributes, as in construction from code, the texts from the inflated layout are
		// left as they are.
		if (attrs == null) {
			return;
		}

		Resources.Theme theme = context.getTheme();
		// An attribute that is not set yields null, which clears that text or image.
		TypedArray a = theme.obtainStyledAttributes(attrs, R.styleable.EmptyStateView, defStyleAttr, defStyleRes);
		try {
			setMessage(a.getText(R.styleable.EmptyStateView_emptyStateMessage));
			setTitle(a.getText(R.styleable.EmptyStateView_emptyStateTitle));
			setImage(a.getDrawable(R.styleable.EmptyStateView_emptyStateImage));
		}
		finally {
			a.recycle();
		}
	}

	public void setImage(int drawableResId) {
		Resources resources = getResources();
		Resources.Theme theme = getContext().getTheme();
		// Resolved with the current theme, so theme attributes inside the drawable take effect.
		Drawable drawable = ResourcesCompat.getDrawable(resources, drawableResId, theme);
		setImage(drawable);
	}

	@SuppressWarnings("deprecation")
	public void setImage(Drawable drawable) {
		// Replaces all four compound drawables of the title, so any left, right or bottom drawable
		// is removed; null removes the image.
		titleView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
	}

	public void setMessage(int stringResId) {
		messageView.setText(stringResId);
	}

	public void setMessage(CharSequence message) {
		messageView.setText(message);
	}

	public void setTitle(int stringResId) {
		titleView.setText(stringResId);
	}

	public void setTitle(CharSequence message) {
		titleView.setText(message);
	}
}
