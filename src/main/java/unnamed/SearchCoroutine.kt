/*
 * The body of a search coroutine. It posts a starting progress state, scans each book of the query
 * on the Default dispatcher, and posts progress after every book. The matching verses of one book
 * form one ItemListParcel group, and a book with no matches adds no group. At the end it posts the
 * final state with the grouped results, preceded by an error event if no book could be read.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import org.syretra.app.ugb.statenvertaling.R

/**
 * Searches the books of the query for verses that the query matches, reporting progress per
 * book, and posts the matches grouped by book.
 */
class SearchCoroutine(
    private val viewModel: SearchViewModel,
    private val query: SearchQueryParser.Query
) : suspend CoroutineScope.() -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val books = query.books
        // Posts progress 0 of books.size with inProgress true; postValue can be called from a
        // thread other than the main one.
        viewModel.searchResult.postValue(SearchViewModel.SearchState(null, true, 0, books.size))
        val groups = ArrayList<ItemListParcel>()
        var failures = 0
        withContext(Dispatchers.Default) {
            val repository = ScriptureUtils.createVerseRepository(viewModel.context)
            for ((index, book) in books.withIndex()) {
                // A newer search cancels this one between books.
                ensureActive()
                // Requests the whole book; status 0 counts as parsed, and any other status as a
                // failure.
                val data = repository.parse(ParcelableBibleReference(book), 2)
                if (data.status == 0) {
                    val found = ArrayList<BibleDataVerse>()
                    for (item in data.verses) {
                        // Items with null text are skipped before matching.
                        if (item is BibleDataVerse && item.text != null && query.matches(item.text.replace('\n', ' '))) {
                            found.add(item)
                        }
                    }
                    if (found.isNotEmpty()) {
                        groups.add(ItemListParcel(book, found))
                    }
                } else {
                    failures++
                }
                // Posts index + 1 after each book, so with 3 books the progress runs 0, 1, 2, 3.
                viewModel.searchResult.postValue(SearchViewModel.SearchState(null, true, index + 1, books.size))
            }
        }
        // Only when no book could be read is the search reported as failed.
        if (failures == books.size) {
            viewModel.searchEventsLiveData.postValue(SearchViewModel.SearchEvent { it.showMessage(R.string.search_error) })
        }
        // Posted even when books failed, with inProgress false and full progress, so the screen
        // always leaves its loading state.
        viewModel.searchResult.postValue(SearchViewModel.SearchState(SearchViewModel.SearchResult(query, groups), false, books.size, books.size))
    }
}
