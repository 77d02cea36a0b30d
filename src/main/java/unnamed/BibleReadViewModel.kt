/*
 * Keeps the reader's text state and the notes database, and runs bookmark and note changes as
 * suspend calls that each end with an isLoading event so the reader reloads. toastEvents is
 * observed forever from init and released in onCleared, so messages show as long as the view model
 * lives.
 */
package unnamed

import android.app.Application
import android.widget.Toast
import androidx.lifecycle.Observer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Reader state kept across configuration changes, and the bookmark and note changes made there.
 */
class BibleReadViewModel(application: Application) : AppViewModel(application) {

    val database: NotesBookmarksDatabase = NotesBookmarksDatabase.getInstance(context)

    var textState: BaseBibleTextView.TextState? = null

    /**
     * Each event asks the reader to reload its text, after a bookmark or note changed.
     */
    val isLoading = EventLiveData<Event<Unit>>()

    val toastEvents = EventLiveData<Event<String>>()

    val toasts: EventLiveData<Event<String>>
        get() = toastEvents

    // The reader screen does not observe the messages, so they are shown from here.
    private val toastObserver = Observer<Event<String>> { event ->
        event.handle { text -> Toast.makeText(context, text, Toast.LENGTH_LONG).show() }
    }

    init {
        toastEvents.observeForever(toastObserver)
    }

    override fun onCleared() {
        toastEvents.removeObserver(toastObserver)
        super.onCleared()
    }

    suspend fun addBookmark(bookmark: Bookmark) {
        addBookmarkCoroutine(this, bookmark)
        isLoading.value = Event(Unit)
    }

    suspend fun removeBookmark(bookmark: Bookmark) {
        val removed = withContext(Dispatchers.IO) {
            // open reports whether this call opened the database, so only a connection opened here
            // is closed, and one already open elsewhere stays open.
            val openedHere = database.open()
            try {
                database.deleteBookmarks(bookmark)
            } finally {
                if (openedHere) {
                    database.close()
                }
            }
        }
        // The timer reset and the broadcast happen only when deleteBookmarks reports a removal,
        // but the reload event is posted either way.
        if (removed) {
            InactivityTimer.reset()
            BroadcastHub.broadcast("org.syretra.app.ugb.ACTION_BOOKMARK_REMOVED", bookmark)
        }
        // LiveData.setValue must run on the main thread, and withContext resumes on the caller's
        // dispatcher, so the caller must be on the main thread.
        isLoading.value = Event(Unit)
    }

    /**
     * Adds [location] to the references of note [noteId]; a null location links nothing.
     */
    suspend fun linkNote(noteId: Long, location: VerseRef?) {
        if (location == null) {
            return
        }
        AddNoteReferenceContinuation(this, noteId, location)()
        isLoading.value = Event(Unit)
    }
}
