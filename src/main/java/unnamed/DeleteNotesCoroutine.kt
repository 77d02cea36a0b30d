package unnamed

import kotlinx.coroutines.Dispatchers.IO
import kotlinx.coroutines.withContext

suspend fun deleteNotesCoroutine(viewModel: NotesOverviewViewModel, list: List<Long>) {
    // LoadingState is set first so observers hide the list until the reload finishes.
    viewModel.notes2.value = LoadingState
    withContext(IO) {
        val database = viewModel.repository
        DatabaseRoutines.deleteNotes(database, list)
        viewModel.notes2.value = ContentState(DatabaseRoutines.getNotes(database) as Any?)
    }
}
