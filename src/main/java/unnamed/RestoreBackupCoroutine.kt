/*
 * Restores the app database from a backup file on external storage. It posts a loading state, then
 * ContentState(null) on success or ErrorState on failure. The open stream goes to
 * RestoreFromStreamWorker through BibleUtils.execute with the app's database helper. The result is
 * read from a boolean that the worker sets.
 */
package unnamed

import unnamed.ScriptureUtils as BibleUtils
import android.os.Environment
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.syretra.jongbloed.library.App

class RestoreBackupCoroutine(private val viewModel: BackupViewModel, private val backupFile: File){

	suspend operator fun invoke() {
		viewModel.restoreState.newSource = LoadingState
		val state = withContext(Dispatchers.IO){
			val context = viewModel.context
			val storageState = Environment.getExternalStorageState()
			// Read-only media is accepted because the restore only reads the file.
			val result = if (storageState == Environment.MEDIA_MOUNTED ||
					storageState == Environment.MEDIA_MOUNTED_READ_ONLY) {
				try {
					val fis = FileInputStream(backupFile)
					// Set by the worker once the restore has succeeded
					val restored = Ref.BooleanRef()
					restored.element = false
					fis.use { BibleUtils.execute(App.getDatabaseHelper(context), RestoreFromStreamWorker(it, restored)) }
					restored.element
				} catch (e: FileNotFoundException) {
					e.printStackTrace()
					false
				}
			} else {
				false
			}
			if(result) ContentState(null) else ErrorState()
		}
		viewModel.restoreState.newSource = state
	}

}
