/*
 * Deletes the references from the database on the IO dispatcher. Only if that succeeds does it
 * remove them from the note held in timerState and set that note again, so observers see the
 * change.
 */
package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Removes [references] from note [noteId], then from the note on screen, so its unsaved edits
 * stay and a new note (id -1, nothing stored yet) keeps its state.
 */
fun NoteActivityViewModel.removeReferences(noteId: Long, references: Array<VerseRef>) {
    launch {
        val removed = withContext(Dispatchers.IO) {
            DatabaseRoutines.deleteNoteReferences(database, noteId, references)
        }
        val note = timerState.value
        if (removed && note != null) {
            // Converting to a set makes each lookup in removeAll constant time instead of a scan
            // of the array.
            note.references.removeAll(references.toSet())
            // The list was changed in place, so setting the same object again is what notifies
            // observers.
            timerState.value = note
        }
    }
}
