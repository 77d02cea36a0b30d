/*
 * Shows a loading state, loads the book's chapters on the IO dispatcher and publishes them, or
 * publishes an empty list if loading fails.
 */
package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.ParcelableBibleReference as BibleReference
import unnamed.ContentState as ResultState

suspend fun ScripturePickerViewModel.loadChapters(book: BibleBook) {
    chapterState.set(LoadingState)
    val chaptersState = withContext(Dispatchers.IO) {
        // The chapters are read from the loader's source, cast to ParaTextParser.
        if (verseLoader.load(BibleReference(book), VerseLoader.LoadMode.CHAPTERS) == VerseLoader.LoadResult.SUCCESS) {
            ResultState((verseLoader.source as ParaTextParser).chapters)
        } else {
            ResultState(emptyList<Chapter>())
        }
    }
    chapterState.set(chaptersState)
}
