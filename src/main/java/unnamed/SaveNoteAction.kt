/*
 * Runs as the body of a view-model coroutine. It stores the note on the IO dispatcher and posts a
 * not-saved message if that fails; otherwise it gives the note on screen its new id.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.syretra.app.ugb.statenvertaling.R

/**
 * Stores a copy of the note in the background; a new note takes the id it was stored under, so
 * the next save updates it instead of adding another.
 */
class SaveNoteAction(
    private val viewModel: NoteActivityViewModel,
    private val note: Note,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend CoroutineScope.() -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val id = withContext(Dispatchers.IO) {
            DatabaseRoutines.storeNote(viewModel.database, note)
        }
        // A null id means the store failed, and the note on screen is left unchanged.
        if (id == null) {
            // The text is wrapped in an Event so the message is shown once.
            viewModel.messages.value = Event(viewModel.context.getString(R.string.note_toast_not_saved))
            return
        }
        val current = viewModel.timerState.value
        // Only a note still at -1 takes the id; a note that was already stored keeps its own. For
        // example, a new note stored as 12 gets id 12, and the next save updates row 12.
        if (current != null && current.id == -1L) {
            current.id = id
        }
    }
}
