/*
 * Lays out TabView children in one row of equal-width tabs with dividers between them and tracks
 * which one is selected. A click on a tab reaches onClick, which finds the tab's index and passes
 * it to selectTab. selectTab updates each tab's selected state and the shared selectedIndex, then
 * reports the change to the listener. A selectedIndex of -1 means no tab has been selected yet.
 */
package org.syretra.jongbloed.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import org.syretra.app.ugb.statenvertaling.R;

import unnamed.DimensionUtils;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.res.ResourcesCompat;

public class TabNavigatorView extends LinearLayoutCompat implements View.OnClickListener{

    public OnTabChangedListener listener;
    public int selectedIndex = -1;
    
    public TabNavigatorView(Context context) {
        super(context);
        init();
    }

    public TabNavigatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TabNavigatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public final void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setDividerDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.tab_divider, null));
        setShowDividers(SHOW_DIVIDER_MIDDLE);
        setDividerPadding((int) DimensionUtils.dpToPx(2f));
    }
    
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        
        // Any other child type is rejected, so the casts in getTabAt and selectTab can rely on
        // every child being a TabView.
        if(!(child instanceof TabView)) throw new IllegalStateException("A view has been added which is not of the type TabView!");
        
        // The caller's params are ignored: width 0 with weight 1 gives every tab an equal share of
        // the row, e.g. three tabs each get a third.
        super.addView(child, index, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        child.setOnClickListener(this);
    }
    
    @Override
    public boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params, boolean preventRequestLayout) {

        if(!(child instanceof TabView)) throw new IllegalStateException("A view has been added which is not of the type TabView!");
        
        super.addViewInLayout(child, index, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f), preventRequestLayout);
        child.setOnClickListener(this);
        return true;
    }

    public TabView getTabAt(int index) {
        return (TabView) getChildAt(index);
    }
    
    public int getSelectedIndex() {
        return selectedIndex;
    }

    public int getTabCount() {
        return getChildCount();
    }

    @Override
    public void onClick(View view) {
        int index = -1;
        // Matched by position among the children; a view that is not one of them leaves index at
        // -1 and the click is ignored.
        for(int i = 0; i< getTabCount(); i++) {
            if(view.equals(getTabAt(i))) {
                index = i;
                break;
            }
        }
        if(index == -1) return;
        selectTab(index);
    }
    
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // An empty bar has nothing to select, so selectedIndex stays -1.
        if(getTabCount() <= 0) return;
        if(selectedIndex == -1 || selectTab(selectedIndex)) {
            selectTab(0);
        }
    }
    
    public void setOnTabChangedListener(OnTabChangedListener listener) {
        this.listener = listener; 
    }
    
    public boolean selectTab(int index) {
        
        if(index == -1 || index >= getTabCount()) {
            return false;
        }

        // Reselecting keeps the tab marked selected and reports onTabReselected instead of the
        // select and unselect pair.
        if(index == selectedIndex) {
            ((TabView) getChildAt(index)).setSelected(true);
            // Still call the OnTabChangedListener.
            if(listener != null) listener.onTabReselected(index, (TabView)getChildAt(index));
            return true;
        }
        
        TabView oldTab = null;
        if(selectedIndex != -1) {
            oldTab = getTabAt(selectedIndex);
            oldTab.setSelected(false);
        }
        
        TabView newTab = (TabView) getChildAt(index);
        newTab.setSelected(true);
        
        int previousIndex = selectedIndex;
        selectedIndex = index;
        
        // The new tab is reported before the old one, so a listener sees onTabSelected first and
        // then onTabUnselected with the previous index; on the first selection only onTabSelected
        // fires.
        if(listener != null) {
            listener.onTabSelected(index, newTab);
            if(oldTab != null) listener.onTabUnselected(previousIndex, oldTab);
        }
        
        return true;
    }
    
    public static interface OnTabChangedListener {
        public void onTabReselected(int index, TabView tab);

        public void onTabSelected(int index, TabView tab);
        
        public void onTabUnselected(int index, TabView tab);
    }
}
