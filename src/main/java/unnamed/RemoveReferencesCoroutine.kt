package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Removes [references] from note [noteId], then reloads the note to show what is stored.
 */
fun TimerViewModel.removeReferences(noteId: Long, references: Array<VerseRef>) {
    launch {
        withContext(Dispatchers.IO) {
            DatabaseRoutines.deleteNoteReferences(database, noteId, references)
        }
        tickEvents.value = noteId
    }
}
