/*
 * Builds an AlertDialog of files from the backup file's folder that pass BackupFileFilter for the
 * app's package, newest first. Choosing a row hands that File to the first Listener found; Cancel
 * only closes.
 */
package unnamed

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import java.io.File
import org.syretra.app.ugb.statenvertaling.R

/**
 * Lists the backup files in the backup folder (below API 21, where there is no document picker)
 * and hands the chosen one to the Listener: the target fragment, a fragment beside this dialog,
 * or the activity.
 */
class FilePickerDialog : DialogFragment() {

    interface Listener {
        fun onFileSelected(file: File)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val folder = BackupHelper.getBackupFile(context).parentFile
        // listFiles gives null for a missing or unreadable folder and parentFile may be null; both
        // end as an empty list and the empty message.
        val files = folder?.listFiles(BackupFileFilter(context.packageName))?.sortedByDescending { it.lastModified() } ?: emptyList()
        val builder = AlertDialog.Builder(context)
            .setTitle(R.string.dialog_file_picker_title)
            .setNegativeButton(R.string.dialog_cancel, null)
        if (files.isEmpty()) {
            builder.setMessage(R.string.dialog_file_picker_empty)
        } else {
            // which indexes the same sorted list the names came from, so row and file always
            // match.
            builder.setItems(files.map { it.name }.toTypedArray()) { _, which ->
                findListener()?.onFileSelected(files[which])
            }
        }
        return builder.create()
    }

    /**
     * Tries the target fragment, then the first Listener fragment in the same manager, then the
     * activity; with none the choice is dropped.
     */
    private fun findListener(): Listener? {
        return targetFragment as? Listener
            ?: parentFragmentManager.fragments.firstOrNull { it is Listener } as? Listener
            ?: activity as? Listener
    }
}
