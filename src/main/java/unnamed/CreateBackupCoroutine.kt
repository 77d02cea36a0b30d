/*
 * Writes a backup on the IO dispatcher and publishes the outcome through the view model's backup
 * source, first LoadingState, then a content or error state. Older Android writes to an external
 * storage folder, and newer versions need a Uri from the caller.
 */
package unnamed

import android.net.Uri
import android.os.Build
import android.os.Environment
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.ContentState as ResultState

suspend fun createBackupCoroutine(backupViewModel: BackupViewModel, backupUri: Uri?) {

    backupViewModel.mutableBackups.source = LoadingState

    backupViewModel.mutableBackups.source = withContext(Dispatchers.IO) {

        val ctx = backupViewModel.context
        var result = false

        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                val state = Environment.getExternalStorageState()

                // When external storage is not mounted the write is skipped, so result stays false
                // and an error state is published.
                if (Environment.MEDIA_MOUNTED == state) {
                    val backupDir = File(Environment.getExternalStorageDirectory(), "Bible App")
                    backupDir.mkdirs()
                    result = BackupHelper.writeBackup(ctx, FileOutputStream(File(backupDir,
                            BackupHelper.createBackupFileName(ctx))))
                }

            } else {

                if (backupUri != null) {
                    // A null stream from the resolver also leaves result false.
                    ctx.contentResolver.openOutputStream(backupUri)?.use { outputStream ->
                            result = BackupHelper.writeBackup(ctx, outputStream)
                        }
                } else {
                    // Only FileNotFoundException is caught below, so this propagates to the
                    // caller.
                    throw IllegalStateException("Uri argument is required for LOLLIPOP and higher!")
                }
            }

        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }
        // Every failure maps to a new IOException that carries no cause.
        if (result) ResultState(null) else ErrorState(IOException())
    }

}
