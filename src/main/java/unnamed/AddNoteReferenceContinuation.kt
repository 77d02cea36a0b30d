/*
 * Adds a note reference to the database on the IO dispatcher when invoked, and posts a toast
 * through the view model's toasts if the database routine reports that the reference was not
 * added.
 */
package unnamed

import unnamed.Event as ToastMessage
import kotlinx.coroutines.Dispatchers
import org.syretra.app.ugb.statenvertaling.R
import unnamed.VerseRef as Location

class AddNoteReferenceContinuation(val viewModel: BibleReadViewModel, val noteId: Long, val reference: Location) {

    suspend operator fun invoke() {
        CoroutineUtils.withContext(Dispatchers.IO) {
            val noteReferenceWasAdded = DatabaseRoutines.addNoteReference(viewModel.database, noteId, reference)
            if (!noteReferenceWasAdded) {
                viewModel.toasts.post(ToastMessage(viewModel.context.getString(R.string.toast_note_reference_not_added)))
            }
        }
    }
}
