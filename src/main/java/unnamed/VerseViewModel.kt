/*
 * Loads the bookmark and note details of a requested verse for a dialog. Each value posted to
 * verseRequest starts a coroutine that sets state to LoadingState, reads the database on the IO
 * dispatcher, and then sets ContentState or ErrorState. A newer request cancels the older load, so
 * state follows the latest verse.
 */
package unnamed

import android.app.Application
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Bookmark and note details of the verse set in [verseRequest], as [state].
 */
class VerseViewModel(application: Application) : AppViewModel(application) {

    /**
     * One shared database instance, opened and closed around each load.
     */
    val database: NotesBookmarksDatabase = NotesBookmarksDatabase.getInstance(context)

    @JvmField
    val verseRequest = MutableLiveData<VerseRef>()

    @JvmField
    val state = ClockedMediatorSource<VerseDetails>(LoadingState)

    private var job: Job? = null

    init {
        // Each requested verse replaces a load still running.
        state.addSource(verseRequest) { verse ->
            job?.cancel()
            job = launch { loadDetails(verse) }
        }
    }

    private suspend fun loadDetails(verse: VerseRef) {
        state.set(LoadingState)
        state.set(withContext(Dispatchers.IO) {
            try {
                // open() tells whether this call opened the database. The finally block closes it
                // only in that case, so a database that was already open stays open.
                val openedHere = database.open()
                try {
                    // Takes the first bookmark on this verse. When there is none, the details say
                    // no bookmark with colour 0.
                    val bookmark = database.bookmarksByVerse.find { it.verse == verse }
                    ContentState(VerseDetails(database.hasReference(verse), bookmark != null, bookmark?.color ?: 0))
                } finally {
                    if (openedHere) {
                        database.close()
                    }
                }
            } catch (e: Exception) {
                // The dialog tells of the failure and closes.
                ErrorState(e)
            }
        })
    }
}
