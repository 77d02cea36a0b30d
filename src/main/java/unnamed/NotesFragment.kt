package unnamed

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.google.android.material.floatingactionbutton.FloatingActionButton
import org.syretra.app.ugb.statenvertaling.R
import org.syretra.jongbloed.library.note.edit.NoteActivity
import unnamed.ScriptureUtils as BibleUtils

/**
 * The notes tab: the list of notes; a tap opens the note, a long press deletes it, the button
 * makes a new note.
 */
class NotesFragment : Fragment(), AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Shown only while the notes tab is current (MainActivity).
     */
    @JvmField
    var fab: FloatingActionButton? = null

    private lateinit var viewModel: NotesOverviewViewModel
    private lateinit var adapter: ArrayAdapter<String>
    private val notes = ArrayList<Note>()

    /**
     * Whether the fragment is added to its activity.
     */
    fun y(): Boolean = isAdded

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelLookup.forFragment(this, savedInstanceState)[NotesOverviewViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_notes, container, false)
        adapter = ArrayAdapter(requireContext(), R.layout.material_simple_list_item, android.R.id.text1, ArrayList<String>())
        val list = rootView.findViewById<ListView>(R.id.list)!!
        list.emptyView = rootView.findViewById(android.R.id.empty)
        list.adapter = adapter
        list.onItemClickListener = this
        list.onItemLongClickListener = this
        fab = rootView.findViewById<FloatingActionButton>(R.id.fab)!!.apply {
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
        notes.clear()
        notes.addAll(list)
        adapter.clear()
        for (note in list) {
            adapter.add(if (TextUtils.isEmpty(note.title)) note.text else note.title)
        }
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val intent = NoteActivity.createIntent(requireContext())
        intent.putExtra("databaseID", notes[position].id)
        startActivity(intent)
    }

    override fun onItemLongClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long): Boolean {
        val note = notes[position]
        AlertDialog.Builder(requireContext())
            .setTitle(if (TextUtils.isEmpty(note.title)) note.text else note.title)
            .setMessage(R.string.dialog_note_delete_message)
            .setPositiveButton(R.string.dialog_delete) { _, _ ->
                CoroutineUtils.launch(viewModel) { deleteNotesCoroutine(viewModel, listOf(note.id)) }
            }
            .setNegativeButton(R.string.dialog_cancel, null)
            .show()
        return true
    }
}
