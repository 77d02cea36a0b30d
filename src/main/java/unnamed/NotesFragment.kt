/*
 * Shows the stored notes as a list. Each row shows the note's title, or its text when the title is
 * empty. The notes list and the adapter are filled in the same order, so a row position indexes
 * straight into notes. A tap opens the note in NoteActivity. A long press starts an action mode in
 * which taps toggle rows and the delete item removes the checked notes. The view model is asked
 * for notes on every resume. Only loaded content changes the list.
 */
package unnamed

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.Fragment
import com.google.android.material.floatingactionbutton.FloatingActionButton
import org.syretra.app.ugb.statenvertaling.R
import org.syretra.jongbloed.library.note.edit.NoteActivity
import unnamed.ScriptureUtils as BibleUtils

/**
 * The notes tab: the list of notes; a tap opens the note, a long press selects notes to delete,
 * the button makes a new note.
 */
class NotesFragment : Fragment(), AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ActionMode2.Callback {

    /**
     * Shown only while the notes tab is current (MainActivity).
     */
    @JvmField
    var fab: FloatingActionButton? = null

    private lateinit var viewModel: NotesOverviewViewModel
    private lateinit var adapter: ArrayAdapter<String>
    /**
     * Row i of the adapter shows notes[i]; showNotes keeps the two lists in step.
     */
    private val notes = ArrayList<Note>()
    private lateinit var list: ListView
    /**
     * Non-null exactly while an action mode is open, and reset in onDestroyActionMode.
     */
    private var actionMode: ActionMode2? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelLookup.forFragment(this, savedInstanceState)[NotesOverviewViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_notes, container, false)
        // The adapter holds only the display strings, one per note.
        adapter = ArrayAdapter(requireContext(), R.layout.material_simple_list_item, android.R.id.text1, ArrayList<String>())
        list = rootView.findViewById(R.id.list)!!
        // In multiple-choice mode every tap toggles the row's check, even outside the action mode.
        list.choiceMode = ListView.CHOICE_MODE_MULTIPLE
        // The empty view is shown whenever the adapter has no rows.
        list.emptyView = rootView.findViewById(android.R.id.empty)
        list.adapter = adapter
        list.onItemClickListener = this
        list.onItemLongClickListener = this
        fab = rootView.findViewById<FloatingActionButton>(R.id.fab)!!.apply {
            // No id extra is added, so NoteActivity is started for a new note.
            setOnClickListener { startActivity(NoteActivity.createIntent(requireContext())) }
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        BibleUtils.observe(viewModel.notes, viewLifecycleOwner) { state ->
            if (state is ContentState) {
                @Suppress("UNCHECKED_CAST")
                showNotes(state.data as List<Note>)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Notes edited in NoteActivity show when the tab is back.
        viewModel.fetchNotes()
    }

    fun showNotes(list: List<Note>) {
        // Both lists are cleared and refilled from the same list in the same order.
        notes.clear()
        notes.addAll(list)
        adapter.clear()
        for (note in list) {
            // For example, a note with an empty title and the text "Psalm" is shown as "Psalm".
            adapter.add(if (TextUtils.isEmpty(note.title)) note.text else note.title)
        }
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (actionMode != null) {
            // The list has toggled the row already; the last one unchecked ends the selection.
            if (list.checkedItemCount == 0) actionMode?.finish()
            return
        }
        // Undoes the check that the tap added, since outside the action mode a tap only opens the
        // note.
        list.setItemChecked(position, false)
        val intent = NoteActivity.createIntent(requireContext())
        // The id goes under the "databaseID" key.
        intent.putExtra("databaseID", notes[position].id)
        startActivity(intent)
    }

    override fun onItemLongClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long): Boolean {
        // The pressed row is checked even when an action mode is already open.
        list.setItemChecked(position, true)
        // Started through the activity, so a page change ends it.
        if (actionMode == null) actionMode = (requireActivity() as BaseActivity).startSupportActionMode(this)
        // Returning true consumes the press, so no click follows it.
        return true
    }

    override fun onCreateActionMode(mode: ActionMode2, menu: Menu): Boolean {
        // The menu is inflated from menu_cab_bookmarks.
        mode.menuInflater.inflate(R.menu.menu_cab_bookmarks, menu)
        return true
    }

    /**
     * False, because the menu never changes after it is created.
     */
    override fun onPrepareActionMode(mode: ActionMode2, menu: Menu): Boolean = false

    override fun onActionItemClicked(mode: ActionMode2, item: MenuItem): Boolean {
        // Any other item is left unhandled.
        if (item.itemId != R.id.menu_item_cab_bookmark_remove) return false
        // The sparse array also keeps rows that were later unchecked, with the value false, hence
        // the filter. For example, entries 0 to true, 1 to false and 2 to true give the ids of
        // notes[0] and notes[2].
        val checked = list.checkedItemPositions
        val ids = (0 until checked.size()).filter { checked.valueAt(it) }.map { notes[checked.keyAt(it)].id }
        CoroutineUtils.launch(viewModel) { deleteNotesCoroutine(viewModel, ids) }
        // finish leads to onDestroyActionMode, which clears the checks.
        mode.finish()
        return true
    }

    override fun onDestroyActionMode(mode: ActionMode2) {
        // clearChoices alone does not redraw the rows, so notifyDataSetChanged refreshes them.
        list.clearChoices()
        adapter.notifyDataSetChanged()
        actionMode = null
    }
}
