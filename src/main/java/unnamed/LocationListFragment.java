/*
 * Shows a dialog that lists entries from a string array resource, lets the user pick one, and
 * passes the chosen verse to the hosting activity. onCreateDialog builds the list, adapter and
 * view flipper. onStart registers a LocationLoader under loader id 0 and shows the flipper's first
 * child. onLoadFinished copies the results into the shared locations list and switches to the
 * second child. A click records the verse with the tracker and BookmarkSort, notifies the activity
 * and dismisses the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.DialogFragment;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.syretra.app.ugb.statenvertaling.R;

public class LocationListFragment extends DialogFragment implements LoaderManager.LoaderCallbacks<List<LocationItem>>, AdapterView.OnItemClickListener {

    /**
     * The adapter holds this same list, so onLoadFinished refills it in place instead of replacing
     * it.
     */
    public final List<LocationItem> locations = new ArrayList<>();
    public LocationAdapter adapter;
    public ViewFlipper flipper;
    public AnalyticsTracker tracker;

    @Override
    public void onStart() {
        super.onStart();
        // Follows the same steps as LoaderManager.initLoader for id 0 with no arguments: it reuses
        // the loader already kept under id 0, or else creates one, and in both cases attaches this
        // fragment as its callback.
        LoaderManagerImpl loaderManager = (LoaderManagerImpl) LoaderManager.getInstance(this);
        // Rejects a nested call made while a loader is still being constructed.
        if (loaderManager.viewModel.creatingLoader) {
            throw new IllegalStateException("Called while creating a loader");
        }
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException("initLoader must be called on the main thread");
        }
        LoaderManagerImpl.LoaderInfo existingInfo = loaderManager.viewModel.loaders.get(0, null);
        if (existingInfo == null) {
            LoaderManagerImpl.LoaderInfo newInfo;
            try {
                // The flag is cleared in finally, so a throwing constructor or class check cannot
                // leave the manager stuck in its creating state.
                loaderManager.viewModel.creatingLoader = true;
                LocationLoader loader = new LocationLoader(getActivity());
                // A non-static inner class would hold its enclosing instance. LocationLoader is a
                // static nested class, so this check passes.
                if (loader.getClass().isMemberClass() && !Modifier.isStatic(loader.getClass().getModifiers())) {
                    throw new IllegalArgumentException("Object returned from onCreateLoader must not be a non-static inner member class: "
                            + loader);
                }
                newInfo = new LoaderManagerImpl.LoaderInfo<>(0, null, loader, null);
                loaderManager.viewModel.loaders.put(0, newInfo);
            } finally {
                loaderManager.viewModel.creatingLoader = false;
            }
            newInfo.setCallback(loaderManager.lifecycleOwner, this);
        } else {
            existingInfo.setCallback(loaderManager.lifecycleOwner, this);
        }
        // This relies on onCreateDialog having set flipper. Index 0 stays visible until
        // onLoadFinished switches to index 1.
        flipper.setDisplayedChild(0);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle(R.string.read_reminder_dialog_title);

        // Inflates with the context stored in the builder, so the list uses the dialog's context
        // rather than the fragment's.
        final LayoutInflater inflater = LayoutInflater.from(builder.P.mContext);
        final View view = inflater.inflate(R.layout.view_list, null);
        builder.setView(view);

        adapter = new LocationAdapter(getActivity(), locations);
        ListView listView = view.findViewById(R.id.list);
        listView.setAdapter(adapter);
        // Clicks reach onItemClick, where the position indexes locations directly.
        listView.setOnItemClickListener(this);

        flipper = view.findViewById(R.id.viewFlipper);
        return builder.create();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VerseRef verse = locations.get(position).location;

        // tracker is assigned in onCreate.
        tracker.put("story", verse);
        new BookmarkSort(getActivity()).add(verse);

        // If the activity lacks the listener, only a warning is logged, and the dialog is still
        // dismissed.
        if(getActivity() instanceof BibleLocationSelectedListener) {
            ((BibleLocationSelectedListener)getActivity()).onLocationSelected(verse, true);
        } else {
            Log.w(LocationListFragment.class.getSimpleName(), "Activity not an instance of BibleLocationSelectedListener");
        }
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tracker = AnalyticsTracker.getInstance(getActivity());
    }

    @Override
    public void onLoadFinished(AsyncLoader<List<LocationItem>> loader, List<LocationItem> data) {
        // Each result replaces the previous contents. notifyDataSetChanged then redraws the rows
        // from the same list object.
        locations.clear();
        locations.addAll(data);
        adapter.notifyDataSetChanged();
        flipper.setDisplayedChild(1);
    }

    public static class LocationAdapter extends BaseAdapter {
        public final List<LocationItem> items;
        public final LayoutInflater inflater;
        public final Context context;

        public LocationAdapter(Context context, List<LocationItem> items) {
            this.items = items;
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so rows can only be told apart by position.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given and inflates a new one only when none
            // exists.
            if(convertView == null) {
                convertView = inflater.inflate(R.layout.material_two_line_item, parent, false);
            }

            LocationItem item = items.get(position);
            VerseRef location = item.location;
            final String title;

            // References of the ParcelableBibleReference type go to the overload for that type.
            if(location instanceof ParcelableBibleReference) {
                title = ScriptureUtils.format(context, (ParcelableBibleReference) location);
            } else {
                title = ScriptureUtils.format(context, location);
            }

            ((TextView) convertView.findViewById(android.R.id.text1)).setText(title);
            ((TextView) convertView.findViewById(android.R.id.text2)).setText(item.description);

            return convertView;
        }
    }

    public static class LocationLoader extends AsyncLoader<List<LocationItem>> {

        public LocationLoader(Context context) {
            super(context);
        }

        /**
         * The reading tips of R.array.read_tips, each "book;chapter;verse;description".
         */
        @Override
        public List<LocationItem> loadInBackground() {
            List<LocationItem> items = new ArrayList<>();
            for (String tip : context.getResources().getStringArray(R.array.read_tips)) {
                // The limit of 4 keeps any further semicolons inside the description, so
                // "1;2;3;a;b" gives 1, 2, 3 and "a;b". An entry with fewer fields or a non-numeric
                // number throws and fails the whole load.
                String[] parts = tip.split(";", 4);
                items.add(new LocationItem(new VerseRef(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]),
                        Integer.parseInt(parts[2])), parts[3]));
            }
            return items;
        }
    }
}
