/*
 * Makes every view model its own coroutine scope. Coroutines run on Dispatchers.Main under a
 * SupervisorJob, so one failing child does not cancel its siblings, and onCleared cancels the
 * whole scope. scope and context are shortcuts to this object and to the application.
 */
package unnamed

import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlin.coroutines.CoroutineContext

/**
 * Base of the app's view models: a coroutine scope on the main thread, cancelled when cleared.
 */
open class AppViewModel(@JvmField val application: Application) : AndroidViewModel(application), CoroutineScope {

    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.Main

    @JvmField
    val scope: CoroutineScope = this

    val context: Context
        get() = application

    /**
     * Called once on creation with the state a screen saved under ViewModelLookup.STATE_KEY.
     */
    open fun restoreState(state: Bundle) {
    }

    override fun onCleared() {
        cancel()
    }
}
