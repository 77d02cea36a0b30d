/*
 * Lets the user pick a note from a list that a view model loads, either the notes of one location
 * or all notes. onCreate sets the location the view model loads for. onCreateDialog builds the
 * alert and observes the notes, switching between a progress view and the list. A tap stores the
 * note id and dismisses the dialog. onDismiss then tells the first listener it finds, which can
 * read getSelectedNoteId and getLinkMode.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import org.syretra.app.ugb.statenvertaling.R;

import java.util.ArrayList;
import java.util.List;

public final class LocationListDialog extends BaseDialogFragment implements AdapterView.OnItemClickListener {
    public final ArrayList<String> names = new ArrayList<>();
    public final ArrayList<Long> ids = new ArrayList<>();

    public View listHolderView;
    public View progressView;
    public ArrayAdapter<String> adapter;
    public VerseRef location;
    public NotePickerViewModel viewModel;
    /**
     * Stays -1 until an item is tapped, so a cancel leaves it at -1.
     */
    public long selectedId = -1L;
    public boolean showAll = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the location comes from the state that onSaveInstanceState wrote,
        // otherwise from the arguments; one of the two must be present.
        final Bundle args = savedInstanceState != null ? savedInstanceState : getArguments();
        location = args.getParcelable("location");
        // "showAll" is only kept in the fragment arguments
        showAll = getArguments().getBoolean("showAll", true);
        viewModel = ViewModelLookup.of(this, savedInstanceState).get(NotePickerViewModel.class);
        // With showAll the default location is loaded instead of this one.
        viewModel.location.postValue(showAll ? VerseRef.DEFAULT : location);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());

        // Inflated without a parent; the builder's context also backs the adapter below.
        View root = LayoutInflater.from(builder.P.mContext).inflate(R.layout.dialog_loading_list, null);
        listHolderView = root.findViewById(R.id.listholder);
        progressView = root.findViewById(R.id.progress);
        ListView list = root.findViewById(R.id.list);
        list.setEmptyView(root.findViewById(android.R.id.empty));
        list.setAdapter(adapter = new ArrayAdapter<>(builder.P.mContext, R.layout.material_simple_list_item, android.R.id.text1, names));
        list.setOnItemClickListener(this);
        builder.setTitle(R.string.dialog_note_choose_title);
        // The inflated view is set on the params directly, with no layout id and no custom
        // spacing.
        AlertController.AlertParams params = builder.P;
        params.mView = root;
        params.mViewLayoutResId = 0;
        params.mViewSpacingSpecified = false;
        builder.setNegativeButton(R.string.dialog_cancel, null);

        setCancelable(true);

        // Observing with the fragment as owner stops updates once the fragment is destroyed.
        viewModel.notes.observe(this, state -> {
            if(state instanceof LoadingState) {
                setLoading(true);
            } else if(state instanceof ErrorState) {
                Toast.makeText(getContext(), R.string.error_should_never_happen, Toast.LENGTH_LONG).show();
                // An error closes the dialog, which still runs onDismiss with no note chosen.
                dismiss();
            } else if(state instanceof ContentState) {
                List<Note> notes = (List<Note>) ((ContentState) state).data;
                // names and ids are refilled together and stay index-aligned, so a tapped position
                // maps straight to its note id.
                names.clear();
                ids.clear();
                for(Note note : notes) {
                    // A note with an empty title is listed by its text.
                    names.add(TextUtils.isEmpty(note.title) ? note.text : note.title);
                    ids.add(note.id);
                }
                adapter.notifyDataSetChanged();
                setLoading(false);
            }
        });

        return builder.create();
    }

    public final void setLoading(boolean loading) {
        progressView.setVisibility(loading ? View.VISIBLE : View.GONE);
        listHolderView.setVisibility(loading ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        final DialogListeners.Listener listener;
        // The listener is looked up in this order: the target fragment, the parent fragment, the
        // activity. The first that implements Listener wins; if none does, nobody is told.
        if(getTargetFragment() instanceof DialogListeners.Listener) {
            listener = (DialogListeners.Listener) getTargetFragment();
        } else if(getParentFragment() instanceof DialogListeners.Listener) {
            listener = (DialogListeners.Listener) getParentFragment();
        } else if(getActivity() instanceof DialogListeners.Listener) {
            listener = (DialogListeners.Listener) getActivity();
        } else {
            return;
        }
        listener.onDismissed(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedId = ids.get(position);
        dismiss();
    }

    /**
     * The arguments of a picker for notes of the location, or of all notes (link mode).
     */
    public static Bundle createArguments(VerseRef location, boolean showAll) {
        // Returns the same bundle as newInstance.
        return newInstance(location, showAll);
    }

    /**
     * The id of the note picked, -1 when none was.
     */
    public long getSelectedNoteId() {
        return selectedId;
    }

    /**
     * In link mode all notes are listed and the picked one is linked to the location.
     */
    public boolean getLinkMode() {
        return showAll;
    }

    public static Bundle newInstance(VerseRef location, boolean showAll) {
        final Bundle args = new Bundle();
        args.putParcelable("location", location);
        args.putBoolean("showAll", showAll);
        return args;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // showAll is not saved here; it is read from the arguments again.
        outState.putParcelable("location", location);
    }

}
