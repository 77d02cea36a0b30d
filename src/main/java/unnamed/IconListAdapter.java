/*
 * A BaseAdapter over a List of Pair items, with the label in first and a drawable resource id in
 * second; item ids are the positions.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of a text (text1) with an icon (icon) from a list of (text, drawable id) pairs.
 */
public abstract class IconListAdapter<T extends Pair<String, Integer>> extends BaseAdapter {

    public final int layout;
    /**
     * The list is held, not copied; after changing it, call notifyDataSetChanged so the list
     * redraws.
     */
    public final List<T> items;

    public IconListAdapter(int layout, List<T> items) {
        this.layout = layout;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against parent without attaching it, so the row gets the parent's layout
            // params; recycled rows skip this.
            convertView = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        }
        // The layout must hold a TextView text1 and an ImageView icon, and second must be
        // non-null, or this throws.
        T item = items.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(item.first);
        ((ImageView) convertView.findViewById(android.R.id.icon)).setImageResource(item.second);
        return convertView;
    }
}
