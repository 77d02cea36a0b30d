/*
 * Deletes a list of bookmarks on the IO dispatcher. It then reopens the view model's database and
 * reposts the list in the current sort order.
 */
package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DeleteBookmarksCoroutine(private val viewModel: BookmarkOverviewViewModel, private val bookmarksToDelete: List<Bookmark>) {

	suspend operator fun invoke(){
		viewModel.bookmarks.postSource(LoadingState)
		withContext(Dispatchers.IO) {
			viewModel.database.let {
				val arr = bookmarksToDelete.toTypedArray()
				// Only close the database again if it was opened here
				val openedHere = it.open()
				// The try/finally evaluates to the result of deleteBookmarks, which decides the
				// success branch below.
				try {
					it.deleteBookmarks(*arr)
				} finally {
					if (openedHere) {
						it.close()
					}
				}.also { success ->
					if(success){
						// Only a successful delete resets the inactivity timer and sends one
						// broadcast for each removed bookmark.
						InactivityTimer.reset()
						arr.forEach {b ->
							BroadcastHub.send("org.syretra.app.ugb.ACTION_BOOKMARK_REMOVED", b)
						}
					}
				}
			}
			viewModel.database.open()
			viewModel.bookmarks.postSource(ContentState(viewModel.sortedBookmarks(viewModel.database, viewModel.sortMode)))
			viewModel.database.close()
		}
	}
}
