package unnamed

import android.app.Application
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import org.syretra.app.ugb.statenvertaling.R
import org.syretra.jongbloed.library.App

/**
 * Searches every book of the edition for verses that hold all terms of the query, reporting
 * progress per book, and posts the matches grouped by book.
 */
class SearchCoroutine(
    private val viewModel: SearchViewModel,
    private val query: SearchQueryParser.Query
) : suspend CoroutineScope.() -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val books = App.bookSet
        val terms = query.terms.map { normalize(it) }
        viewModel.postProgress(0, books.size)
        val groups = ArrayList<ItemListParcel>()
        var failures = 0
        withContext(Dispatchers.Default) {
            val repository = ScriptureUtils.createVerseRepository(viewModel.getApplication<Application>())
            for ((index, book) in books.withIndex()) {
                // A newer search cancels this one between books.
                ensureActive()
                val data = repository.parse(ParcelableBibleReference(book), 2)
                if (data.status == 0) {
                    val found = ArrayList<BibleDataVerse>()
                    for (item in data.verses) {
                        if (item is BibleDataVerse && matches(item.text, terms)) {
                            found.add(item)
                        }
                    }
                    if (found.isNotEmpty()) {
                        groups.add(ItemListParcel(book, found))
                    }
                } else {
                    failures++
                }
                viewModel.postProgress(index + 1, books.size)
            }
        }
        // Only when no book could be read is the search reported as failed.
        if (failures == books.size) {
            viewModel.postMessage(R.string.search_error)
        }
        viewModel.postResult(query, groups)
    }

    /** Every term must occur in the verse text (match all). */
    private fun matches(text: String?, terms: List<String>): Boolean {
        if (text == null) {
            return false
        }
        val normalized = normalize(text)
        return terms.all { normalized.contains(it) }
    }

    private fun normalize(text: String): String {
        return TextNormalizer.normalize(text.replace('\n', ' ').lowercase(SearchLocale.locale))
    }
}
