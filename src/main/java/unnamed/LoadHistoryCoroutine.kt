package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.BookmarkSort as ScriptureHistory
import unnamed.ContentState as ResultState
import unnamed.ScripturePickerViewModel as ScripturePickerDialogViewModel

/**
 * Sets LoadingState first, then reads the history on the IO dispatcher. It publishes the wrapped
 * result to historySource from the caller's context.
 */
suspend fun loadHistory(viewModel: ScripturePickerDialogViewModel) {
    val history = viewModel.historySource
    history.value = LoadingState

    val state = withContext(Dispatchers.IO) {
        val verses = ScriptureHistory(viewModel.context).history
        ResultState(verses)
    }
    history.value = state
}
