/*
 * Base list adapter that mixes ordinary rows and separator headers over one shared items list.
 * Subclasses decide which positions are separators and how normal rows are created and bound.
 * getView inflates a missing view, then reuses the view's tag or makes a new one. For a normal row
 * the subclass binds it; for a separator the item's toString goes into the header title. The view
 * type is then stamped on the tag. Separators report view type 1 and are disabled, so they cannot
 * be clicked.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.syretra.app.ugb.statenvertaling.R;

public abstract class HeaderListAdapter extends BaseAdapter {
	public LayoutInflater inflater;
	public final List<Object> items = new ArrayList<>();

	public abstract boolean isSeparator(int i);
	public abstract View createItemView(ViewGroup viewGroup);
	public abstract RowTag createViewHolder(View view);
	public abstract RowTag bindViewHolder(int i, RowTag rowTag);

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public int getItemViewType(int i) {
		return isSeparator(i) ? 1 : 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		// The inflater is created from the first parent seen and reused by every later
		// createHeaderView call.
		if (inflater == null) inflater = LayoutInflater.from(viewGroup.getContext());

		boolean headerView = isSeparator(i);

		if (view == null) {
			if (!headerView) {
				view = createItemView(viewGroup);
			} else if (headerView){
				view = createHeaderView(viewGroup);
			}
		}

		// Recycled views keep their tag, so a holder is created only for fresh views. Reuse
		// depends on the list passing back a view of the type that getItemViewType reported for
		// this position.
		RowTag viewHolder = (RowTag) view.getTag();
		if (viewHolder == null) {
			if (!headerView) {
				viewHolder = createViewHolder(view);
			} else if (headerView){
				viewHolder = new SeparatorTag();
				((SeparatorTag) viewHolder).titleView = view.findViewById(R.id.title_separator);
			}
		}

		if (!headerView) {
			// The subclass may return a different holder from the one it was given, and the
			// returned one is what gets stored on the view.
			viewHolder = bindViewHolder(i, viewHolder);
		} else if (headerView){
			((SeparatorTag) viewHolder).titleView.setText(items.get(i).toString());
		}
		viewHolder.viewType = headerView ? 1 : 0;
		view.setTag(viewHolder);
		return view;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public boolean isEnabled(int i) {
		return !isSeparator(i);

	}

	public View createHeaderView(ViewGroup parent) {
		return inflater.inflate(R.layout.material_simple_list_header, parent, false);
	}

	public static class SeparatorTag extends RowTag {
		public TextView titleView;
	}

	public static class RowTag {
		public int viewType;
	}
}
