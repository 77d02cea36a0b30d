/*
 * Loads the list of notes to pick from each time location changes. The result is published through
 * notes as a loading, content or error state. The mediator cancels any load still running and
 * launches a new one, so only the latest location produces the final state. Queries run on the IO
 * dispatcher.
 */
package unnamed

import android.app.Application
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The notes to pick from: those referencing [location], or all notes for VerseRef.DEFAULT.
 */
class NotePickerViewModel(application: Application) : AppViewModel(application) {

    val database: NotesBookmarksDatabase = NotesBookmarksDatabase.getInstance(context)

    @JvmField
    val location = MutableLiveData<VerseRef>()

    @JvmField
    val notes = MediatorLiveData<DataState<List<Note>>>()

    /**
     * Null until the first location arrives.
     */
    private var job: Job? = null

    init {
        // Each new location replaces a load still running.
        notes.addSource(location) { verse ->
            job?.cancel()
            job = launch { loadNotes(verse) }
        }
    }

    private suspend fun loadNotes(verse: VerseRef) {
        // Observers see LoadingState before the query starts.
        notes.value = LoadingState
        // The query runs on the IO dispatcher, and its result is assigned once it returns.
        notes.value = withContext(Dispatchers.IO) {
            try {
                if (verse == VerseRef.DEFAULT) {
                    ContentState(DatabaseRoutines.getNotes(database))
                } else {
                    // open reports whether this call opened the database; it is closed only in
                    // that case, so a connection opened by other code stays open.
                    val openedHere = database.open()
                    try {
                        ContentState(database.getNotesForVerse(verse))
                    } finally {
                        if (openedHere) {
                            database.close()
                        }
                    }
                }
            } catch (e: Exception) {
                // Any exception from the query becomes an ErrorState instead of escaping the
                // coroutine.
                ErrorState(e)
            }
        }
    }
}
