/*
 * Chapters follow the chosen book: chapterLiveData has bookLiveData as a source, so each new book
 * value starts loadChapters in the view model's scope. History loads in its own coroutine the
 * first time historyLiveData is read. chapterState and historySource are read-only aliases of the
 * same objects.
 */
package unnamed

import android.app.Application
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * State of the book/chapter picker: the chosen book, its chapters and the reading history.
 */
class ScripturePickerViewModel(application: Application) : AppViewModel(application) {

    val verseLoader = VerseLoader(context, ScriptureUtils.createVerseRepository(context))

    /**
     * Each new book loads its chapters, replacing a load still running.
     */
    val bookLiveData: MutableLiveData<BibleBook?> = MutableLiveData()

    val chapterLiveData = ClockedMediatorSource<List<Chapter>>()

    val chapterState: ClockedMediatorSource<List<Chapter>>
        get() = chapterLiveData

    /**
     * The history is read on first access.
     */
    val historyLiveData: ClockedMediatorSource<Any> by lazy {
        // launch runs inside lazy, so the history is read only once, on the first access from any
        // caller.
        ClockedMediatorSource<Any>().also { launch { loadHistory(this@ScripturePickerViewModel) } }
    }

    val historySource: ClockedMediatorSource<Any>
        get() = historyLiveData

    private var chapterJob: Job? = null

    init {
        chapterLiveData.addSource(bookLiveData) { book ->
            chapterJob?.cancel()
            // A null book cancels the running load and starts none, so the last chapter list stays
            // as it was.
            chapterJob = if (book != null) launch { loadChapters(book) } else null
        }
    }
}
