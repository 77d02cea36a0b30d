/*
 * Shows a progress dialog that cannot be cancelled while a backup or restore runs in
 * BackupViewModel, so the work outlives a recreated fragment. onCreate starts the work, but only
 * on first creation, and then observes the state LiveData that matches the type. onCreateDialog
 * shows the progress message. Each change of state updates the message, the OK button and whether
 * the dialog can be cancelled. The dialog can be dismissed only once the state is a ContentState
 * or an ErrorState.
 */
package unnamed

import android.app.Dialog
import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import kotlinx.coroutines.launch
import org.syretra.app.ugb.statenvertaling.R

/**
 * Runs a backup (argument "type" 2) or a restore (type 1) with the file at argument "uri" and
 * shows its progress and outcome. It cannot be dismissed while the work runs.
 */
class RestoreDialog : DialogFragment() {
    private lateinit var viewModel: BackupViewModel

    /**
     * Read from the arguments on every access; a missing type counts as a restore.
     */
    private val isBackup: Boolean
        get() = requireArguments().getInt("type", TYPE_RESTORE) == TYPE_BACKUP

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before the dialog exists, so neither the back button nor a tap outside can close it
        // while the work runs.
        isCancelable = false
        // Looking up the view model with the saved state means a recreated fragment gets the same
        // view model and the job it is already running.
        viewModel = ViewModelLookup.of(this, savedInstanceState)[BackupViewModel::class.java]
        // Only on first creation; a recreated dialog watches the work already started.
        if (savedInstanceState == null) {
            // The !! fails at once if the arguments hold no uri.
            val uri = requireArguments().getParcelable<Uri>("uri")!!
            if (isBackup) {
                viewModel.launch { createBackupCoroutine(viewModel, uri) }
            } else {
                viewModel.launch { RestoreBackupFromUriCoroutine(viewModel, uri)() }
            }
        }
        // Backup progress and restore progress are kept in different LiveData, and the dialog
        // observes only the one for its type.
        val state = if (isBackup) viewModel.mutableBackups else viewModel.restoreState
        state.observe(this, Observer<Any?> { value ->
            // Delivered from onStart on, when the dialog exists.
            val dialog = dialog as? AlertDialog ?: return@Observer
            // Any other value counts as work still running, so the button stays disabled and the
            // dialog cannot be cancelled.
            val done = value is ContentState<*> || value is ErrorState
            // getButton gives null until the AlertDialog has been shown, hence the safe call.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE)?.isEnabled = done
            isCancelable = done
            when {
                value is ErrorState -> dialog.setMessage(getString(if (isBackup) R.string.dialog_backup_failed else R.string.dialog_restore_failed))
                value is ContentState<*> -> dialog.setMessage(getString(if (isBackup) R.string.dialog_backup_done else R.string.dialog_restore_done))
            }
        })
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .setTitle(if (isBackup) R.string.dialog_backup_title else R.string.dialog_restore_title)
            .setMessage(if (isBackup) R.string.dialog_backup_progress else R.string.dialog_restore_progress)
            .setPositiveButton(R.string.dialog_confirm, null)
            .create()
    }

    companion object {
        const val TYPE_RESTORE = 1
        const val TYPE_BACKUP = 2

        /** A dialog that restores the backup at uri. */
        fun create(uri: Uri): RestoreDialog {
            // Sets the type argument to TYPE_RESTORE; a backup dialog instead needs TYPE_BACKUP in
            // its arguments.
            return RestoreDialog().apply {
                arguments = Bundle().apply {
                    putInt("type", TYPE_RESTORE)
                    putParcelable("uri", uri)
                }
            }
        }
    }
}
