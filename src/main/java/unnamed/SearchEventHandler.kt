/*
 * Gives SearchEvent callbacks the actions they can take on the search screen.
 */
package unnamed

import android.widget.Toast

/**
 * Carries out the search view model's one-time events on the search screen.
 */
class SearchEventHandler(private val fragment: SearchFragment) {

    /** Shows the message as a long toast, while the screen is attached. */
    fun showMessage(messageResId: Int) {
        // A detached fragment has no context, so the toast is dropped.
        val context = fragment.context ?: return
        Toast.makeText(context, messageResId, Toast.LENGTH_LONG).show()
    }
}
