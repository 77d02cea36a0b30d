/*
 * Shows a dialog at once with an ellipsis as a placeholder and fills in the verse text when a
 * background read finishes. onCreateDialog builds the AlertDialog and launches a coroutine on the
 * fragment's MainScope. The read runs on the IO dispatcher, and its result is set back on the main
 * thread. The scope is cancelled in onDestroy, so a read still running at that point never reaches
 * the dialog.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.syretra.app.ugb.statenvertaling.R

/**
 * Shows the text of the verse given in the "location" argument, with its label as title.
 */
class ReadDialogFragment : DialogFragment() {
    private val scope = MainScope()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        // The !! makes a missing location argument fail at once, when the dialog is built.
        val location = requireArguments().getParcelable<VerseRef>("location")!!
        val dialog = AlertDialog.Builder(context)
            .setTitle(ScriptureUtils.getVerseLabel(context, location))
            .setMessage("\u2026")
            .setPositiveButton(R.string.dialog_confirm, null)
            .create()
        // Because the coroutine runs on MainScope, the setMessage after withContext happens on the
        // main thread.
        scope.launch {
            val text = withContext(Dispatchers.IO) { readVerse(context, location) }
            // A null result from readVerse, which means a failed parse or no text, shows the
            // not-found string instead.
            dialog.setMessage(text ?: context.getString(R.string.read_dialog_not_found))
        }
        return dialog
    }

    /**
     * The verse text with line breaks as spaces, or null when the verse cannot be read.
     */
    private fun readVerse(context: Context, location: VerseRef): String? {
        val repository = ScriptureUtils.createVerseRepository(context)
        val result = repository.parse(ParcelableBibleReference(location.book, location.chapter, location.verse), 1)
        // Any status other than 0 is treated as an unreadable verse.
        if (result.status != 0) {
            return null
        }
        val sb = StringBuilder()
        for (v in result.verses) {
            // Headings of type BibleDataTitle are left out, and so is any item that is not a
            // BibleDataVerse.
            if (v is BibleDataVerse && v !is BibleDataTitle) {
                // Each piece is followed by a space, so two verses join as "a b " and the final
                // trim removes the last space.
                sb.append(v.text.replace("\n", " ")).append(" ")
            }
        }
        // A builder left empty because no item qualified gives null, the same as a failed parse.
        return if (sb.isEmpty()) null else sb.toString().trim()
    }

    override fun onDestroy() {
        super.onDestroy()
        scope.cancel()
    }
}
