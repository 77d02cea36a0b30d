/*
 * Handles clicks on the dialog's list rows. It copies the row's checked state into the params'
 * mCheckedItems array when that array exists, then reports the row index and checked state to
 * mOnCheckboxClickListener along with the controller's dialog.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;


public class AlertItemClickListener implements AdapterView.OnItemClickListener {
    public final AlertController.AlertParams builder;
    public final AlertController dialogController;
    public final AlertController.RecycleListView listView;

    public AlertItemClickListener(AlertController.AlertParams params, AlertController.RecycleListView recycleListView, AlertController alertController) {
        this.builder = params;
        this.listView = recycleListView;
        this.dialogController = alertController;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        boolean[] checkedItems = this.builder.mCheckedItems;
        if (checkedItems != null) {
            // The clicked position i indexes the array directly, so the array needs at least as
            // many entries as the list has rows.
            checkedItems[i] = this.listView.isItemChecked(i);
        }
        this.builder.mOnCheckboxClickListener.onClick(this.dialogController.mDialog, i, this.listView.isItemChecked(i));
    }
}
