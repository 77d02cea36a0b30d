/*
 * Builds one tab from the tab_layout resource: a title text view that can carry an icon, plus an
 * indicator view. The constructor reads the TabView attributes and applies the indicator
 * background, text color and icon. It tints the icon when a non-white indicator color is given and
 * sets the uppercase title last. The icon sits above the title on screens whose smallest width is
 * under 600dp and to its left otherwise.
 */
package org.syretra.jongbloed.library.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import org.syretra.app.ugb.statenvertaling.R;

import unnamed.DimensionUtils;
import unnamed.LocaleConstants;

public class TabView extends LinearLayout {
    public final TextView titleView;
    public final View indicatorView;
    
    public TabView(Context context) {
        this(context, null);
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflate the actual layout, which we need
        LayoutInflater.from(context).inflate(R.layout.tab_layout, this, true);

        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        // Defaults when an attribute is missing: no icon (0), no title (null), a white indicator
        // color, black text and the tab_indicator drawable.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabView, 0, 0);
        
        int icon = a.getResourceId(R.styleable.TabView_tabViewIcon, 0);
        CharSequence title = a.getText(R.styleable.TabView_tabViewTitle);
        int indicatorColor = a.getColor(R.styleable.TabView_tabViewIndicatorColor, Color.WHITE);
        int textColor = a.getColor(R.styleable.TabView_tabViewTextColor, Color.BLACK);
        int indicator = a.getResourceId(R.styleable.TabView_tabViewIndicator, R.drawable.tab_indicator);

        // Recycled once every value has been read into locals, since the array must not be used
        // after this call.
        a.recycle();
        
        // Initialize the layout views
        titleView = (TextView) findViewById(R.id.tab_text);
        indicatorView = findViewById(R.id.tab_indicator);

        // Apply the correct styles and colors
        setTabIndicator(indicator);
        setTextColor(textColor);
        // Without an icon attribute the tab shows its title alone.
        if (icon != 0) setIconDrawableId(icon);

        // White is both the default and the "no tint" value, so an explicit white also leaves the
        // icon untinted. The tinted copy then takes the icon's place.
        if (indicatorColor != Color.WHITE && icon != 0) {
            Drawable iconDrawable = ResourcesCompat.getDrawable(getResources(), icon, null);
            // mutate gives this drawable its own state, so the color filter does not tint other
            // drawables loaded from the same resource.
            iconDrawable.mutate();
            // MULTIPLY scales each icon pixel by the indicator color, so white parts of the icon
            // take on that color.
            iconDrawable.setColorFilter(indicatorColor, PorterDuff.Mode.MULTIPLY);
            setIconDrawable(iconDrawable);
        }
        
        // Finally add the text
        setTitle(title);
    }

    public Drawable getIcon() {
        // Index 1 is the top slot of the left, top, right, bottom array, where setIconDrawable
        // places the icon on narrow screens.
        return titleView.getCompoundDrawables()[1];
    }
    
    public TextView getInnerTextView() {
        return titleView;
    }

    public void setIconDrawable(Drawable iconDrawable) {
        if(DimensionUtils.getSmallestWidthDp() < 600) {
            titleView.setCompoundDrawablesWithIntrinsicBounds(null, iconDrawable, null, null);
        } else {
            titleView.setCompoundDrawablesWithIntrinsicBounds(iconDrawable,null, null, null);
            // The 8dp gap is only set in the side-by-side layout, between the icon on the left and
            // the title.
            titleView.setCompoundDrawablePadding((int)DimensionUtils.dpToPx(8f));
        }
    }
    
    public void setIconDrawableId(int iconDrawableId) {
        setIconDrawable(ResourcesCompat.getDrawable(getResources(), iconDrawableId, null));
    }
    
    public void setTabIndicator(int tabIndicator) {
        indicatorView.setBackgroundResource(tabIndicator);
    }

    public void setTextColor(int textColor) {
        titleView.setTextColor(textColor);
    }

    public void setTextColorStateList(ColorStateList colorStateList) {
        titleView.setTextColor(colorStateList);
    }

    public void setTitle(int titleText) {
        setTitle(getContext().getString(titleText));
    }

    public void setTitle(CharSequence title) {
        // A null title leaves the current text unchanged; other titles are shown uppercased with
        // LocaleConstants.UPPERCASE rather than the device locale.
        if(title != null) titleView.setText(title.toString().toUpperCase(LocaleConstants.UPPERCASE));
    }
}
