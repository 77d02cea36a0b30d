/*
 * Edits the title and text of the note held by the activity's NoteActivityViewModel. The fragment
 * fills both fields from the LiveData note, under a binding flag. Every later change from the text
 * watcher writes both fields back into that same Note object and marks the view model active. The
 * flag keeps the fragment's own setText calls from counting as user edits.
 */
package unnamed

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import org.syretra.app.ugb.statenvertaling.R
import org.syretra.jongbloed.library.view.NoteEditText
import unnamed.ScriptureUtils.observeLiveData as bindLiveData

/**
 * The note tab of NoteActivity: edits the title and text of the view model's note. A user edit
 * marks the note active, so NoteActivity saves it on pause.
 */
class NoteEditFragment : Fragment(), TextWatcher {
    private lateinit var viewModel: NoteActivityViewModel
    private lateinit var titleView: NoteEditText
    private lateinit var textView: NoteEditText

    /** Set while the fields are filled from the note, so that is not taken for a user edit. */
    private var binding = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is looked up for the activity, not for this fragment.
        viewModel = ViewModelLookup.get(requireActivity(), savedInstanceState).get(NoteActivityViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_note_edit, container, false)
        titleView = view.findViewById(R.id.note_title)
        textView = view.findViewById(R.id.note_text)
        // The title stays on one line.
        titleView.setAllowEnter(false)
        // Both fields share this watcher, and it copies both values whatever was edited.
        titleView.addTextChangedListener(this)
        textView.addTextChangedListener(this)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Runs for every note posted to timerState, including the blank note set at start.
        bindLiveData(viewModel.timerState, viewLifecycleOwner) { note ->
            binding = true
            // Only changed text is set, so the cursor stays put while typing.
            if (titleView.text.toString() != (note.title ?: "")) {
                titleView.setText(note.title)
            }
            if (textView.text.toString() != (note.text ?: "")) {
                textView.setText(note.text)
            }
            // Reset after both fields are set, so the next keystroke counts as a user edit again.
            binding = false
        }
    }

    /**
     * Only the finished text is needed, so these two callbacks are left empty.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // setText fires this watcher too, so changes made while binding are ignored.
        if (binding) {
            return
        }
        // Without a note there is nothing to write the edit into.
        val note = viewModel.timerState.value ?: return
        // The note is changed in place and no new value is posted, so timerState observers are not
        // notified of typing.
        note.title = titleView.text.toString()
        note.text = textView.text.toString()
        viewModel.active = true
    }
}
