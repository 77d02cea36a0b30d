/*
 * Lists the backup files in the folder that holds the backup file and publishes them as a content
 * state, after first posting a loading state.
 */
package unnamed

import java.io.File
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FetchBackupsCoroutine(private val viewModel: BackupViewModel,
	@Suppress("UNUSED_PARAMETER") completion: Continuation<*>?) : suspend CoroutineScope.() -> Unit {

	/**
	 * Lets this object be used as a suspend CoroutineScope lambda by delegating to the no-argument
	 * invoke.
	 */
	override suspend fun invoke(scope: CoroutineScope) = invoke()

	suspend operator fun invoke(){
		viewModel.backups.newSource = LoadingState
		val state = withContext(Dispatchers.IO){
			val context = viewModel.context
			val files = if (BackupHelper.isExternalStorageReadable) {
				val folder = BackupHelper.getBackupFile(context).parentFile
				folder.mkdirs()
				// listFiles returns null on failure, which becomes an empty array. Unreadable
				// storage also gives an empty list rather than an error.
				folder.listFiles(BackupFileFilter(context.packageName)) ?: emptyArray()
			} else {
				emptyArray()
			}
			ContentState(
				when(files.size){
					0 -> emptyList<File>()
					1 -> listOf(files[0])
					else -> ArrayList<File>(files.asList())
				}
			)
		}
		viewModel.backups.newSource = state
	}

}
