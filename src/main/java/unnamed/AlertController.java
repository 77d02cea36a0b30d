package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * The parts of an alert dialog that its list adapter, item listener and panel updater use: the
 * dialog, its scrolling view (g), the builder's checked items, and the list view.
 */
public class AlertController {
    public final DialogInterface mDialog;
    public View g;

    public AlertController(DialogInterface dialog) {
        this.mDialog = dialog;
    }

    /** Shows each indicator while the view can scroll further that way. */
    public static void a(View view, View upIndicator, View downIndicator) {
        if (upIndicator != null) {
            upIndicator.setVisibility(view.canScrollVertically(-1) ? View.VISIBLE : View.INVISIBLE);
        }
        if (downIndicator != null) {
            downIndicator.setVisibility(view.canScrollVertically(1) ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /** What the builder set: the checked items of a multi-choice list and its listener. */
    public static class AlertParams {
        public boolean[] mCheckedItems;
        public DialogInterface.OnMultiChoiceClickListener mOnCheckboxClickListener;
    }

    /** The list view of the dialog's items. */
    public static class RecycleListView extends ListView {

        public RecycleListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }
}
