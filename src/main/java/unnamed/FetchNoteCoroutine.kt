/*
 * Loads one note by id for the note screen's view model while holding its mutex, so fetches run
 * one at a time. It raises isRunning, reads the note on the IO dispatcher and publishes it to
 * timerState; any failure other than cancellation posts a load-error message instead.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.withLock
import unnamed.NoteLoadError as MessageEvent
import kotlinx.coroutines.withContext

internal class FetchNoteCoroutine(
    private val viewModel: NoteActivityViewModel,

    private val noteId: Long,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend CoroutineScope.() -> Unit {

    /**
     * The scope argument is unused; the work runs in the caller's coroutine.
     */
    override suspend fun invoke(scope: CoroutineScope) = invokeSuspend()

    suspend fun invokeSuspend() {
        viewModel.mutex.withLock {
            viewModel.isRunning.value = true
            try {
                viewModel.timerState.value = withContext(Dispatchers.IO) {
                    DatabaseRoutines.getNote(viewModel.database, noteId)
                }
            } catch (e: CancellationException) {
                // A cancelled fetch (a newer one replaced it, or the screen is gone) is no load error.
                throw e
            } catch (ignore: Exception) {
                viewModel.messages.value = MessageEvent("")
            }
            viewModel.isRunning.value = false
        }
    }
}
