/*
 * Loads the bookmark list from the notes and bookmarks database in the chosen sort order, and
 * publishes it as loading and then content states through a clocked mediator source. The sort
 * order is read from shared preferences on creation. setSortMode stores a new order and reloads
 * the list. DeleteBookmarksCoroutine reuses the database, sort mode and source to repost the list
 * after a delete.
 */
package unnamed

import android.app.Application
import android.os.SystemClock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.ClockedMediatorSource as MutableResourceLiveData
import unnamed.ClockedMediatorSource as ResourceLiveData

class BookmarkOverviewViewModel(application: Application) : AppViewModel(application) {

	private val preferences = BookmarkSort(application)
	/**
	 * If no SortOrder has the stored prefValue, BY_LOCATION is used.
	 */
	internal var sortMode: BookmarkSort.SortOrder = preferences.sharedPreferences.getInt("bookmarkSortMode", -1).let { stored -> BookmarkSort.SortOrder.values().find { it.prefValue == stored } } ?: BookmarkSort.SortOrder.BY_LOCATION
	var reloadPending = false
	private var lastUpdateTime: Long = 0L
	/**
	 * Starts as a plain Job so that the first fetchBookmarks call has something to cancel.
	 */
	private var fetchJob: Job = Job()

	/**
	 * The first access creates the source and starts a load right away.
	 */
	internal val bookmarks: MutableResourceLiveData<List<Bookmark>> by lazy {
		MutableResourceLiveData<List<Bookmark>>().also {
			fetchBookmarks()
		}
	}

	val database: NotesBookmarksDatabase = NotesBookmarksDatabase.getInstance(application)

	val bookmarksLiveData: ResourceLiveData<List<Bookmark>> get() = bookmarks

	fun setSortMode(sortOrder: BookmarkSort.SortOrder){
		sortMode = sortOrder
		preferences.commit(preferences.sharedPreferences.edit().putInt("bookmarkSortMode", sortMode.prefValue))
		fetchBookmarks()
	}

	internal fun sortedBookmarks(database: NotesBookmarksDatabase, sortOrder: BookmarkSort.SortOrder): List<Bookmark> = when(sortOrder){
		BookmarkSort.SortOrder.BY_LOCATION -> database.bookmarksByVerse
		BookmarkSort.SortOrder.BY_COLOR -> database.bookmarksByColor
	}

	fun fetchBookmarks(){
		// Cancelling the earlier fetch stops an older, slower load from posting its list over a
		// newer sort order.
		fetchJob.cancel()
		fetchJob = launch {
			bookmarks.postSource(LoadingState)
			// LoadingState is posted before the switch, so observers see it while the database is
			// opened, queried and closed off the main thread.
			withContext(Dispatchers.IO) {
				database.open()
				lastUpdateTime = SystemClock.uptimeMillis()
				bookmarks.postSource(ContentState(sortedBookmarks(database, sortMode)))
				database.close()
			}
		}
	}

}
