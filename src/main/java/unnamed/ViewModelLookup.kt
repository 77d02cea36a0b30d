/*
 * Builds ViewModelProviders for an activity or fragment whose factory restores saved state into
 * new AppViewModels. of() finds the Application, reads the bundle saved under STATE_KEY once, and
 * wraps the standard AndroidViewModelFactory. from, get and forFragment all call of().
 */
package unnamed

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Gets the view models of an activity or fragment; a new [AppViewModel] gets the state the screen
 * saved under [STATE_KEY].
 */
class ViewModelLookup private constructor() {

    companion object {

        /**
         * The key under which the screen saves its view model state.
         */
        const val STATE_KEY = "android.arch.lifecycle.ViewModelState"

        @JvmStatic
        fun of(owner: ViewModelStoreOwner, savedInstanceState: Bundle?): ViewModelProvider {
            // A fragment uses its activity's application, so it must be attached when this runs,
            // or requireActivity throws. Any other owner type throws IllegalArgumentException.
            val application = when (owner) {
                is Fragment -> owner.requireActivity().application
                is ComponentActivity -> owner.application
                else -> throw IllegalArgumentException("No application for $owner")
            }
            // Null when the screen starts fresh or saved nothing under the key; new models are
            // then not restored.
            val state = savedInstanceState?.getBundle(STATE_KEY)
            val factory = ViewModelProvider.AndroidViewModelFactory.getInstance(application)
            // ViewModelProvider calls the factory only for a model not yet in the owner's store. A
            // model kept across a configuration change is therefore never restored a second time.
            return ViewModelProvider(owner, object : ViewModelProvider.Factory {
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    val model = factory.create(modelClass)
                    // Only AppViewModel subclasses can take the saved bundle; other models come
                    // back as the standard factory made them.
                    if (state != null && model is AppViewModel) {
                        model.restoreState(state)
                    }
                    return model
                }
            })
        }

        @JvmStatic
        fun from(owner: ViewModelStoreOwner, savedInstanceState: Bundle?): ViewModelProvider = of(owner, savedInstanceState)

        @JvmStatic
        fun get(owner: ViewModelStoreOwner, savedInstanceState: Bundle?): ViewModelProvider = of(owner, savedInstanceState)

        @JvmStatic
        fun forFragment(owner: Fragment, savedInstanceState: Bundle?): ViewModelProvider = of(owner, savedInstanceState)
    }
}
