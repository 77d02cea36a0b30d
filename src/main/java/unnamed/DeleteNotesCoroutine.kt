package unnamed

import kotlinx.coroutines.Dispatchers.IO
import kotlinx.coroutines.withContext

suspend fun deleteNotesCoroutine(viewModel: NotesOverviewViewModel, list: List<Long>) {
    // LoadingState is set first so observers hide the list until the reload finishes.
    viewModel.notes.value = LoadingState
    withContext(IO) {
        val database = viewModel.repository
        DatabaseRoutines.deleteNotes(database, list)
        viewModel.notes.value = ContentState(DatabaseRoutines.getNotes(database))
    }
}
