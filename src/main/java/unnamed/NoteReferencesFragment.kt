/*
 * Lists a note's verse references, lets the user open one in a reading dialog and lets them select
 * several by long-press to remove them. The view model's timerState LiveData delivers a Note; each
 * delivery replaces references and rebuilds labels, the list backing the ArrayAdapter. Label
 * position i therefore always stands for references.verses[i], which clicking and removal rely on.
 * Whether the contextual action mode is active, along with the checked positions, is saved in the
 * instance state and restored in onActivityCreated. Tapping the empty view shows a help
 * MessageDialog with HTML text.
 */
package unnamed

import unnamed.ScriptureUtils as BibleUtils
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.fragment.app.Fragment
import java.util.ArrayList
import java.util.Vector
import org.syretra.app.ugb.statenvertaling.R
import org.syretra.jongbloed.library.note.edit.NoteActivity
import unnamed.ScriptureUtils.observeLiveData as bindLiveData

class NoteReferencesFragment : Fragment(), AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ActionMode.Callback, View.OnClickListener {
    /**
     * Set in onCreateView; using it before then throws.
     */
    private lateinit var lvBibleReferences: ListView
    private lateinit var adapter: ArrayAdapter<String>
    private lateinit var viewModel: NoteActivityViewModel

    /**
     * Throws ClassCastException if the fragment is hosted by any other activity.
     */
    private val requireNoteActivity: org.syretra.jongbloed.library.note.edit.NoteActivity
        get() = requireActivity() as org.syretra.jongbloed.library.note.edit.NoteActivity

    /**
     * Non-null exactly while the contextual action mode is active; clicks and state saving branch
     * on this.
     */
    @JvmField var actionMode: ActionMode? = null

    /**
     * Starts as an empty Note until the LiveData delivers one.
     */
    private var references: Note = Note()
    /**
     * Handed to the adapter as its backing list and changed in place, so it must not be replaced
     * by a new list.
     */
    private val labels = ArrayList<String>()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // On a fresh start there is nothing to restore, so only the labels are refreshed.
        if(savedInstanceState == null) {
            // Initialize changed values.
            updateLabels()
            return
        }

        val wasActionModeActive = savedInstanceState.getBoolean(STATE_IS_ACTION_MODE_ACTIVE, false)
        if(wasActionModeActive) {
            // Throws if the flag was saved without the list; onSaveInstanceState always writes
            // both together.
            val checkedItems = checkNotNull(savedInstanceState.getIntegerArrayList(STATE_CHECKED_ITEMS)) {
                "Should not be null if isActionModeActive is true"
            }
            for(checkedItem in checkedItems) {
                lvBibleReferences.setItemChecked(checkedItem, true)
            }
            // The checks are restored first, so the new action mode starts with the previous
            // selection.
            actionMode = (activity as AppCompatActivity).startSupportActionMode(this)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Each delivered Note replaces the references and rebuilds the labels.
        bindLiveData(viewModel.timerState, viewLifecycleOwner) {
            references = it
            updateLabels()
        }
    }

    private fun updateLabels() {
        // The adapter only exists after onCreateView, so without a view there is nothing to
        // update.
        if(view == null) {
            return
        }
        labels.clear()
        // One label per verse, in the same order as the verses.
        for(verse in references.verses) {
            labels.add(BibleUtils.getVerseLabel(requireContext(), verse))
        }
        adapter.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created in onCreate, so it is ready before onViewCreated observes it.
        viewModel = ViewModelLookup.get(requireActivity(), savedInstanceState).get(NoteActivityViewModel::class.java)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        val isActionModeActive = actionMode != null
        outState.putBoolean(STATE_IS_ACTION_MODE_ACTIVE, isActionModeActive)

        if(isActionModeActive) {
            // The array can hold false entries for positions that were unchecked, so only true
            // values are saved; their order does not matter for the restore.
            val checkedItems = lvBibleReferences.checkedItemPositions
            val checkedIndexes = ArrayList<Int>()
            for (i in checkedItems.size() - 1 downTo 0) {
                if (checkedItems.valueAt(i)) {
                    checkedIndexes.add(checkedItems.keyAt(i))
                }
            }
            outState.putIntegerArrayList(STATE_CHECKED_ITEMS, checkedIndexes)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view =  inflater.inflate(R.layout.fragment_note_scriptures, container, false)
        lvBibleReferences = view.findViewById(android.R.id.list)
        val emptyView: View = view.findViewById(android.R.id.empty)
        emptyView.setOnClickListener(this)
        lvBibleReferences.emptyView = emptyView
        adapter = ArrayAdapter(
                requireContext(),
                R.layout.material_simple_list_item_dense,
                android.R.id.text1,
                labels)
        lvBibleReferences.adapter = adapter
        lvBibleReferences.choiceMode = ListView.CHOICE_MODE_MULTIPLE
        lvBibleReferences.onItemClickListener = this
        lvBibleReferences.onItemLongClickListener = this
        return view
    }

    /**
     * Outside action mode a tap opens the verse in a reading dialog and then clears the check that
     * multiple-choice mode gave it.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        if(actionMode == null) {
            val item = references.verses[position]
            val baseActivity = activity as BaseActivity
            baseActivity.showDialog("dialog-read", ReadDialogFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("location", item)
                }
            })
            view.isSelected = false
            lvBibleReferences.setItemChecked(position, false)
        } else {
            // Inside action mode the ListView has already toggled the check, and the selected
            // state is flipped alongside it.
            view.isSelected = !view.isSelected
            lvBibleReferences.setItemChecked(position, lvBibleReferences.isItemChecked(position))
        }
    }

    override fun onItemLongClick(parent: AdapterView<*>?, view: View, position: Int, id: Long): Boolean {
        if(actionMode == null) {
            // Only the first long press starts the mode; later ones just add items.
            actionMode = (activity as AppCompatActivity).startSupportActionMode(this)
        }
        view.isSelected = true
        lvBibleReferences.setItemChecked(position, true)
        // Returning true consumes the press, so no item click follows it.
        return true
    }

    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        mode.menuInflater.inflate(R.menu.menu_cab_bookmarks, menu)
        return true
    }

    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
        // False means the menu needs no update.
        return false
    }

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_item_cab_bookmark_remove -> {
                (requireActivity() as NoteActivity).tracker.logEvent("note_remove_reference")

                val checkedItems= lvBibleReferences.checkedItemPositions
                val checkedReferences = Vector<VerseRef>()
                // Walks the checked positions from the highest key down and maps each one to its
                // verse.
                for (i in checkedItems.size() - 1 downTo 0) {
                    if (checkedItems.valueAt(i)) {
                        val index = checkedItems.keyAt(i)
                        checkedReferences.add(references.verses[index])
                    }
                }
                // Nothing is removed unless at least one verse is checked and the current note has
                // an id.
                if(checkedReferences.size >= 1) {
                    val activity = requireNoteActivity
                    activity.viewModel.timerState.value?.id?.let { id ->
                        activity.viewModel.removeReferences(id, checkedReferences.toTypedArray())
                    }
                }
                // Finishing triggers onDestroyActionMode, which clears the checks and resets
                // actionMode; any other menu item is not handled.
                actionMode?.finish()
                true
            }
            else -> false
        }
    }

    override fun onDestroyActionMode(mode: ActionMode) {
        // Clear the actively selected items when the action mode finishes.
        val items = lvBibleReferences.checkedItemPositions
        // Unchecks every checked position so a later action mode starts empty.
        for (i in items.size() - 1 downTo 0) {
            if (items.valueAt(i)) {
                val index = items.keyAt(i)
                lvBibleReferences.setItemChecked(index, false)
            }
        }
        adapter.notifyDataSetChanged()
        // With this reset, taps open the reading dialog again.
        actionMode = null
    }

    override fun onClick(v: View?) {
        // Builder has no setter for the HTML flag, so it is written into the bundle directly;
        // since cancelable is never set, it stays false.
        MessageDialog.Builder().apply {
            setMessageResId(R.string.dialog_help_references)
            arguments.putBoolean(MessageDialog.ARG_MESSAGE_SET_AS_HTML, true)
            setPositiveButtonResId(R.string.dialog_confirm)
        }.build().also {
            requireNoteActivity.showDialog("dialog-references-help", it)
        }
    }

    companion object {
        private const val STATE_IS_ACTION_MODE_ACTIVE = "isActionModeActive"
        private const val STATE_CHECKED_ITEMS = "checkedItems"
    }
}
