/*
 * Holds the popup's placement in plain fields and writes all of them onto the window on every
 * show(). Because of that, changes made between shows take effect the next time the window opens.
 * The modal flag and the list view are copied into fields so that the owning popup can read them
 * directly.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * appcompat's MenuPopupWindow, with the placement its menu popup sets as fields (offsets, anchor,
 * gravity, epicenter, item listener) applied on each show(), and its modality and list view kept
 * where the popup reads them.
 */
public class MenuPopupWindow extends androidx.appcompat.widget.MenuPopupWindow {
    /**
     * Mirrors the last value given to setModal.
     */
    public boolean modal;
    /**
     * Null until the first show(), because the list view only exists once the window is showing.
     */
    public ListView listView;
    public int horizontalOffset;
    public int verticalOffset;
    /**
     * Must be set together with verticalOffset, or the vertical offset from the style is left as
     * it was.
     */
    public boolean verticalOffsetSet;
    public AdapterView.OnItemClickListener itemClickListener;
    public android.view.View dropDownAnchorView;
    public int dropDownGravity;
    public Rect epicenterBounds;

    public MenuPopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setModal(boolean modal) {
        super.setModal(modal);
        // Stored after the super call, so the field always matches what the window was told.
        this.modal = modal;
    }

    @Override
    public void show() {
        // Always applied, so an unset horizontalOffset resets the window to 0.
        setHorizontalOffset(horizontalOffset);
        if (verticalOffsetSet) {
            setVerticalOffset(verticalOffset);
        }
        setOnItemClickListener(itemClickListener);
        setAnchorView(dropDownAnchorView);
        setDropDownGravity(dropDownGravity);
        setEpicenterBounds(epicenterBounds);
        super.show();
        // Read after super.show(), which is when the list view is created.
        listView = getListView();
    }
}
