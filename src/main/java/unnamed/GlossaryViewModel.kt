/*
 * Construction launches loadEntries straight away, so loading starts before any observer attaches;
 * state returns the very object in liveDataSource.
 */
package unnamed

import android.app.Application
import kotlinx.coroutines.launch

/**
 * Loads the glossary entries once, when the glossary screen first asks for its view model.
 */
class GlossaryViewModel(application: Application) : AppViewModel(application) {

    @JvmField
    val liveDataSource = ClockedMediatorSource<List<GlossaryEntry>>()

    val state: ClockedMediatorSource<List<GlossaryEntry>>
        get() = liveDataSource

    init {
        launch { loadEntries() }
    }
}
