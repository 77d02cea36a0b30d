/*
 * Carries dialog state in public fields. The static AlertParams holds what a builder collects:
 * title, a custom view or layout id, a cancelable flag that starts true, and checked items with
 * their listener. The outer instance fields hold a shown dialog and its scrolling view.
 * manageScrollIndicators keeps no state and shows or hides arrow views from how far the given view
 * can still scroll.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * The parameters an AlertDialog.Builder collects before it creates the dialog; and the parts of a
 * shown dialog that its list adapter, item listener and panel updater use: the dialog, its
 * scrolling view, the list view.
 */
public final class AlertController {
    public DialogInterface mDialog;
    public View mScrollView;

    /** Shows each indicator while the view can scroll further that way. */
    public static void manageScrollIndicators(View view, View upIndicator, View downIndicator) {
        // Either indicator may be null and is then skipped; INVISIBLE rather than GONE keeps the
        // indicator's space in the layout.
        if (upIndicator != null) {
            upIndicator.setVisibility(view.canScrollVertically(-1) ? View.VISIBLE : View.INVISIBLE);
        }
        if (downIndicator != null) {
            downIndicator.setVisibility(view.canScrollVertically(1) ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public static class AlertParams {
        public final Context mContext;
        public CharSequence mTitle;
        public View mView;
        public int mViewLayoutResId;
        public boolean mViewSpacingSpecified;
        public boolean mCancelable = true;
        public boolean[] mCheckedItems;
        public DialogInterface.OnMultiChoiceClickListener mOnCheckboxClickListener;

        public AlertParams(Context context) {
            mContext = context;
        }
    }

    /** The list view of the dialog's items. */
    public static class RecycleListView extends ListView {

        public RecycleListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }
}
