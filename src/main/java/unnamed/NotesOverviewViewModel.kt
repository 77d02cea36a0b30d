/*
 * Keeps a lazily created notes source; reading notes for the first time creates it and starts a
 * fetch. Each fetch cancels the previous job, then in a new coroutine posts a loading state
 * followed by a result state holding the notes read on the IO dispatcher.
 */
package unnamed

import android.app.Application
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import unnamed.ContentState as ResultState

class NotesOverviewViewModel(application: Application) : AppViewModel(application) {

    val repository = NotesBookmarksDatabase.getInstance(context)
    val notesLazy = CoroutineUtils.lazy {
        ClockedMediatorSource<List<Note>>().also {
            fetchNotes()
        }
    }
    var job: Job = CoroutineUtils.newJob()
    val notes: ClockedMediatorSource<List<Note>>
        get() = notesLazy.value

    var isFetching: Boolean = false

    fun fetchNotes() {
        CoroutineUtils.cancel(job)
        job = CoroutineUtils.launch(this) {
            notes.post(LoadingState)
            notes.post(ResultState(CoroutineUtils.withContext(Dispatchers.IO) {
                DatabaseRoutines.getNotes(repository)
            }))
        }
    }
}
