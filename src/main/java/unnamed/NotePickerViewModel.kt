package unnamed

import android.app.Application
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
    val location = xa<VerseRef>()

    @JvmField
    val notes = va<DataState<List<Note>>>()

    private var job: Job? = null

    init {
        // Each new location replaces a load still running.
        notes.a(location) { verse ->
            job?.cancel()
            job = launch { loadNotes(verse) }
        }
    }

    private suspend fun loadNotes(verse: VerseRef) {
        notes.b(LoadingState)
        notes.b(withContext(Dispatchers.IO) {
            try {
                if (verse == VerseRef.DEFAULT) {
                    ContentState(DatabaseRoutines.getNotes(database))
                } else {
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
                ErrorState(e)
            }
        })
    }
}
