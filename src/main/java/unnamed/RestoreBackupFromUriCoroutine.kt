/*
 * Restores the app database from a content URI. It follows the same loading, worker and result
 * steps as the file restore, but skips the storage-state check.
 */
package unnamed

import unnamed.ScriptureUtils as BibleUtils
import android.net.Uri
import java.io.FileNotFoundException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.syretra.jongbloed.library.App

class RestoreBackupFromUriCoroutine(private val viewModel: BackupViewModel, private val backupUri: Uri){

	suspend operator fun invoke(){
		viewModel.restoreState.newSource = LoadingState
		val state = withContext(Dispatchers.IO){
			val context = viewModel.context
			try {
				// openInputStream can return null, which is treated as an error just like a failed
				// restore.
				val fis = context.contentResolver.openInputStream(backupUri)
				if(fis != null) {
					val result = fis.use {
						// Set by the worker once the restore has succeeded
						val restored = Ref.BooleanRef()
						restored.element = false
						BibleUtils.execute(App.getDatabaseHelper(context), RestoreFromStreamWorker(it, restored))
						restored.element
					}
					if (!result) {
						// return@withContext leaves the IO block with ErrorState.
						// ContentState(null) is reached only when the stream opened and the worker
						// reported success.
						return@withContext ErrorState()
					}
				} else {
					return@withContext ErrorState()
				}
			} catch (e: FileNotFoundException) {
				e.printStackTrace()
				return@withContext ErrorState()
			}
			ContentState(null)
		}
		viewModel.restoreState.newSource = state
	}

}
