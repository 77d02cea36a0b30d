/*
 * Array adapter for the choices of an alert dialog list. Once the base class has built a row, the
 * adapter checks that row in the owning list view if the dialog parameters mark it as checked.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;


public class AlertDialogListAdapter extends ArrayAdapter<CharSequence> {
	public final AlertController.AlertParams alertParams;
	public final AlertController.RecycleListView listView;

	public AlertDialogListAdapter(AlertController.AlertParams alertParams, Context context, int resource, int textViewResourceId, CharSequence[] items, AlertController.RecycleListView recycleListView) {
		super(context, resource, textViewResourceId, items);
		this.alertParams = alertParams;
		this.listView = recycleListView;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		View itemView = super.getView(position, view, viewGroup);
		boolean[] checkedItems = this.alertParams.mCheckedItems;
		// This call only ever checks a row and never unchecks one. A null mCheckedItems leaves
		// rows as they are, and the array must cover every position or the lookup throws.
		if (checkedItems != null && checkedItems[position]) this.listView.setItemChecked(position, true);
		return itemView;
	}
}
