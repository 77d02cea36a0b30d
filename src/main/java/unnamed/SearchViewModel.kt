/*
 * Holds the search screen's inputs and outputs: the query text and book filter, restored from a
 * saved Bundle; progress and results in searchResult; and one-time UI actions in
 * searchEventsLiveData. SearchCoroutine posts to both, and the screen's SearchEventHandler carries
 * out the events.
 */
package unnamed

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.Job

/**
 * The search query, book filter and results of the search screen.
 */
class SearchViewModel(application: Application) : AppViewModel(application) {

    /**
     * The running search; a new search cancels it.
     */
    var job: Job = Job()

    var searchQuery: String = ""

    var bibleBook: BibleBook? = null

    val searchResult = EventLiveData<SearchState>()

    val searchEventsLiveData = object : EventLiveData<SearchEvent>() {
        // Each event is dispatched once, and not again to the view of a recreated screen.
        override fun setValue(value: SearchEvent?) {
            // A null value stays null; any other value is wrapped, so its dispatch goes through
            // the Event's handle.
            val once = value?.let { Event(it) }
            super.setValue(once?.let { SearchEvent { handler -> once.handle { it?.dispatch(handler) } } })
        }
    }

    override fun restoreState(state: Bundle) {
        // A missing query is restored as an empty string rather than null.
        searchQuery = state.getString("searchQuery") ?: ""
        bibleBook = state.getParcelable("searchBiblebook")
    }

    /**
     * A search in progress ([progress] of [maxProgress] books scanned), or its [result].
     */
    class SearchState(val result: SearchResult?, val inProgress: Boolean, val progress: Int, val maxProgress: Int)

    /**
     * The verses found for [input], grouped by book.
     */
    class SearchResult(val input: SearchQueryParser.Query, val results: List<ItemListParcel>)

    /**
     * Something the search screen must act on once.
     */
    fun interface SearchEvent {
        fun dispatch(handler: SearchEventHandler)
    }
}
