/*
 * Synchronizes locally stored items of several registered types with JSON files in one Dropbox
 * folder, keeping a sync_status table that pairs each item's type, local id and local version with
 * its remote id and remote revision. sync lets only one run at a time through a shared flag, sends
 * start and stop broadcasts, and calls synchronize, which wraps the work in each handler's
 * beforeSync/afterSync and a database open/close. syncRemoteItems runs first: it downloads new
 * remote files, applies remote edits, merges edits made on both sides, uploads local edits and
 * deletes local items whose file is gone. syncLocalItems then uploads local items that have no
 * status row and deletes remote files whose local item is gone. The changed flag is cleared at the
 * start of each run and set whenever local data is altered, so at most one change broadcast
 * follows a run.
 */
package unnamed

import unnamed.ScriptureUtils as BibleUtils
import android.content.Context
import android.content.Intent
import android.preference.PreferenceManager
import android.util.Log
import java.io.ByteArrayInputStream
import java.io.IOException
import java.util.Calendar
import java.util.HashMap
import java.util.HashSet
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONException
import org.json.JSONObject
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dropbox.core.DbxException
import com.dropbox.core.v2.files.DeleteErrorException
import com.dropbox.core.v2.files.WriteMode

/**
 * Construction fails with ApiException code 1 when no Dropbox access token is stored in the
 * default shared preferences; remote must be a DropBoxRemote, because every method casts it.
 */
class SyncManager @Throws(ApiException::class)
constructor(context: Context, val remote: PathHandler) {
    val database = SyncDatabaseHelper.getInstance(context)
    val preferences = PreferenceManager.getDefaultSharedPreferences(context)
    val broadcaster = LocalBroadcastManager.getInstance(context)
    /**
     * Handlers keyed by item type; the key must match the prefix before the first underscore of a
     * remote file name, which is how createRandomPath builds new names.
     */
    val typeHandlers = HashMap<String, SyncerBase>()
    /**
     * Set whenever local data is inserted, updated or deleted during a run; sync reads it
     * afterwards to decide whether to send the change broadcast.
     */
    var changed = false

    init {
        if (preferences.getString("dropboxAccessToken", null) == null)
            throw ApiException(1, "Could not find access token in the shared preferences!")
    }

    /**
     * Keeps a copy of an item as a new, separate entry on both sides: it is inserted locally and
     * uploaded under a fresh random path with no revision, so it can never overwrite an existing
     * file. The status row is written only when both steps succeed; if only the upload fails, the
     * local copy has no row and a later syncLocalItems pass uploads it as a new item.
     */
    fun insertConflictingCopy(syncer: SyncerBase, json: JSONObject?) {
        val copy = syncer.prepareCopy(json)

        val localId = syncer.insertLocal(copy)

        val label = uploadObject(createRandomPath(syncer.type), null, copy)

        if (localId != -1L && label != null) {
            val version = syncer.getLocalVersion(localId)
            database.upsertStatus(syncer.type, localId, version, label.label, label.subtitle)
        } else if(localId == -1L) {
            Log.w("SyncManager", "Failed to insert conflicting copy into local database!")
            return
        }
        changed = true
    }

    /**
     * Walks every file in the remote root folder and compares its revision and the current local
     * version with the values recorded in sync_status to decide whether to download, merge, upload
     * or skip it, then deletes local items whose remote files have disappeared. An empty remote
     * folder ends the pass at once, so in that case no local item is deleted even when status rows
     * exist.
     */
    fun syncRemoteItems() {
        val dropBox = remote as DropBoxRemote
        val folderPath = dropBox.rootPath + dropBox.ensurePrefix("/", "/")
        val remoteItems = try {
            DropBoxFiles.listAll(dropBox.client, folderPath).map { DropBoxItem(it) }
        } catch (e: DbxException) {
            throw dropBox.toException(e)
        }
        if (remoteItems.isEmpty()) {
            return
        }

        val db = database.requireDatabase()

        // Starts with every known remote id; each id seen in the listing below is removed, so
        // whatever remains afterwards names files that no longer exist remotely.
        var cursor = db.rawQuery("SELECT remote_id FROM sync_status;", null)
        val remoteIdsMissingLocally = HashSet<String>(cursor.count)
        val columnIndex = cursor.getColumnIndex("remote_id")
        while (cursor.moveToNext()) {
            remoteIdsMissingLocally.add(cursor.getString(columnIndex))
        }
        cursor.close()

        items@ for (remoteItem in remoteItems) {
            val remoteId = remoteItem.label
            val remoteVersion = remoteItem.subtitle

            var localId: Long
            val syncStatus: SyncStatus?
            val typeSync: SyncerBase?

            remoteIdsMissingLocally.remove(remoteId)

            // The type is the text before the first underscore, e.g. "note_ab12" gives "note"; a
            // name without an underscore gives null and is skipped as an unknown type.
            val indexUnderscore = remoteId.indexOf('_')
            val itemType: String? = if (indexUnderscore != -1) {
                remoteId.substring(0, indexUnderscore)
            } else {
                null
            }
            syncStatus = database.findByRemoteId(remoteId)
            typeSync = if (itemType != null) typeHandlers[itemType] else null

            if (typeSync == null) {
                Log.w("SyncManager", "Skipping synchronization for remote item ($remoteId) with unknown type '$itemType'")
                continue
            }

            // With no status row the file is new to this device; an equal local item is deleted
            // first, so the download replaces that duplicate instead of producing a second entry.
            if (syncStatus == null) {
                //Item Does not exist locally, download, then insert!
                try {
                    val remoteJson = downloadObject(remoteItem.label, remoteItem.subtitle)

                    localId = typeSync.findEqualLocal(remoteJson)
                    if(localId != -1L) {
                        if(!typeSync.deleteLocal(localId)) {
                            Log.w("SyncManager", "insertLocal, delete equal conflict failed: ${typeSync.type}_$localId")
                        }else{
                            changed = true
                        }
                    }
                    localId = typeSync.insertLocal(remoteJson)
                    if (localId != -1L) {
                        val localVersion = typeSync.getLocalVersion(localId)
                        if (!database.upsertStatus(typeSync.type, localId, localVersion, remoteItem.label, remoteItem.subtitle)) {
                            Log.w(SYNC_MANAGER_LOG_TAG, "Could not set (or put) sync status for: ${typeSync.type} $localId $localVersion ${remoteItem.label} ${remoteItem.subtitle}")
                        }
                        changed = true
                    } else {
                        Log.w("SyncManager", "TypeSynchronizationHandler for type: ${typeSync.type} did not insert external entry: ${remoteJson}")
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            } else {
                localId = syncStatus.localId
                val localVersion = typeSync.getLocalVersion(localId)

                // A version of -1 means the handler could not find the local item, so it is left
                // for the deletion pass of syncLocalItems.
                if(localVersion == -1L) {
                    Log.e("SyncManager", "Skipping synchronization for item SyncStatus(type=${syncStatus.itemType}, local_id=${syncStatus.localId}, local_version=${syncStatus.localVersion}) because current local version was not found, maybe the item has just been removed locally?")
                    continue
                }

                // Both flags compare against the values recorded at the last sync: remote only
                // changed pulls the file, both changed merges, local only changed pushes, and
                // neither changed does nothing.
                val remoteChanged = remoteVersion != syncStatus.remoteVersion
                val localChanged = syncStatus.localVersion != localVersion

                if (remoteChanged && !localChanged) {
                    //Remote has changed but local has not changed.
                    updateLocalFromRemote(typeSync, remoteItem, syncStatus)

                } else if (remoteChanged) {
                    //BOTH remote and local has changed! Merge.
                    try {
                        val remoteJson = downloadObject(remoteItem.title, remoteItem.subtitle)
                        // The merge gets a copy, so remoteJson still holds the downloaded remote
                        // state for the comparison below.
                        val merged = typeSync.mergeLocal(syncStatus.localId, JSONObject(remoteJson.toString()))
                        var label: LabelProvider? = null

                        // A null merge means the two sides could not be combined: the local state
                        // is kept as a new conflicting copy, then the original item is overwritten
                        // with the remote version.
                        if(merged == null) {
                            //TODO, somehow tell the user about this conflict...
                            insertConflictingCopy(typeSync, typeSync.getLocalJson(syncStatus.localId))
                            updateLocalFromRemote(typeSync, remoteItem, syncStatus)
                        } else {
                            // Uploads only when the merge differs from the remote content;
                            // otherwise label stays null and the status row below keeps the listed
                            // remote id and revision.
                            if (!typeSync.isEqual(remoteJson, merged)) {
                                label = uploadObject(remoteItem.title, remoteItem.subtitle, merged)

                                if (label == null) {
                                    Log.w("SyncManager", "insertExternal failed: could not upload to remote.")
                                }
                            }

                            if (typeSync.updateLocal(syncStatus.localId, merged)) {
                                val newLocalVersion = typeSync.getLocalVersion(syncStatus.localId)
                                database.updateVersion(typeSync.type, syncStatus.localId, newLocalVersion, label?.label
                                        ?: remoteItem.label, label?.subtitle ?: remoteItem.subtitle)
                                changed = true
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                } else if (localChanged) {
                    //Local has changed, remote has not.

                    val local = typeSync.getLocalJson(syncStatus.localId)
                    if(local != null) {
                        // Uploads against the revision recorded at the last sync, so the write
                        // only replaces the file if nobody changed it remotely since then.
                        val label = uploadObject(remoteItem.title, syncStatus.remoteVersion, local)
                        if (label == null) {
                            Log.w("SyncManager", "updateExternal failed: could not upload to remote.")
                        } else if (!database.upsertStatus(typeSync.type, syncStatus.localId, localVersion, label.label, label.subtitle)) {
                            Log.w(SYNC_MANAGER_LOG_TAG, "Could not set (or put) sync status for: ${typeSync.type} ${syncStatus.localId} ${label.label} ${label.subtitle}")
                        }
                    }
                }
            }
        }

        if (remoteIdsMissingLocally.isEmpty()) {
            return
        }

        // Ids left over are status rows whose files vanished remotely; the row is removed only
        // after the local delete succeeds, so a failed delete is retried on the next run.
        val array = remoteIdsMissingLocally.toTypedArray()
        items@ for (remoteId in array) {
            val syncStatus: SyncStatus? = database.findByRemoteId(remoteId)

            if (syncStatus == null) {
                Log.e("SyncManager", "Skipping removal of local item based on remote id $remoteId because local SyncStatus was not found, maybe the item has just been removed locally?")
                continue
            }
            // Assumes every status row's type has a registered handler; an unregistered type
            // throws here and ends the pass.
            val typeSync = typeHandlers[syncStatus.itemType]!!

            if(typeSync.deleteLocal(syncStatus.localId)) {
                if (!database.deleteByRemoteId(remoteId)) {
                    Log.e("SyncManager", "Could not remove sync entry: $remoteId")
                }
            }
        }
    }

    /**
     * For each handler, compares its current local ids with the local ids recorded in sync_status:
     * ids without a row are uploaded as new files, and rows whose local id no longer exists lead
     * to deleting the remote file and the row.
     */
    fun syncLocalItems() {
        for (typeSync in typeHandlers.values) {
            val cursor = database.requireDatabase().rawQuery("SELECT local_id FROM sync_status WHERE item_type = ?;", arrayOf(typeSync.type))
            val localIdsMissingRemotely = HashSet<Long>(cursor.count)
            val columnIndex = cursor.getColumnIndex("local_id")
            while (cursor.moveToNext()) {
                localIdsMissingRemotely.add(cursor.getLong(columnIndex))
            }
            cursor.close()

            // Removing a matched id both skips already-synced items and leaves in the set only
            // rows whose local item is gone.
            for (localId in typeSync.localIds()) {
                if (localIdsMissingRemotely.remove(localId)) {
                    continue
                }

                val local = typeSync.getLocalJson(localId)

                if(local != null) {
                    val localVersion = typeSync.getLocalVersion(localId)
                    if(localVersion == -1L) {
                        Log.e("SyncManager", "Skipping external insert for item with type '${typeSync.type}' and local id `$localId` because current local version was not found, maybe the item has just been removed locally?")
                        continue
                    }

                    // A new item gets a random path and no revision, so it is added as a new file
                    // and never overwrites one.
                    val label = uploadObject(createRandomPath(typeSync.type), null, local)
                    if (label == null) {
                        Log.w("SyncManager", "insertExternal failed: could not upload to remote.")
                    } else if (!database.upsertStatus(typeSync.type, localId, localVersion, label.label, label.subtitle)) {
                        Log.w(SYNC_MANAGER_LOG_TAG, "Could not put (or set) sync status for: ${typeSync.type} $localId ${label.label} ${label.subtitle}")
                    }
                }
            }
            if (localIdsMissingRemotely.isEmpty()) {
                continue
            }

            val missingIds = localIdsMissingRemotely.toTypedArray()

            var index = 0
            val count = missingIds.size
            items@ while (index < count) {
                val localId = missingIds[index]
                ++index
                // The full row is reloaded because only the local id was collected, and the remote
                // id is needed to locate the file to delete.
                val statusCursor = database.requireDatabase().rawQuery("SELECT item_type, local_id, local_version, remote_id, remote_version FROM sync_status WHERE local_id = ? AND item_type = ? LIMIT 1;", arrayOf("$localId", typeSync.type))
                val syncStatus = if (statusCursor.moveToNext()) {
                    SyncStatus(statusCursor.getString(statusCursor.getColumnIndex("item_type")),
                            statusCursor.getLong(statusCursor.getColumnIndex("local_id")),
                            statusCursor.getLong(statusCursor.getColumnIndex("local_version")),
                            statusCursor.getString(statusCursor.getColumnIndex("remote_id")),
                            statusCursor.getString(statusCursor.getColumnIndex("remote_version")))
                } else {
                    null
                }
                statusCursor.close()

                if (syncStatus == null) {
                    Log.e("SyncManager", "Skipping removal of remote item based on local id $localId because local SyncStatus was not found, maybe the SyncStatus has just been removed locally?")
                    continue
                }

                val dropBox = remote as DropBoxRemote
                val remotePath = dropBox.rootPath + dropBox.ensurePrefix(syncStatus.remoteId, "/")
                val deleted = try {
                    // A failed delete keeps the status row, so it is retried; a DbxException
                    // aborts the whole pass.
                    dropBox.client.files().deleteV2(remotePath)
                    true
                } catch (e: DeleteErrorException) {
                    Log.w("DropBoxRemote", "Failed to delete file: $remotePath")
                    false
                } catch (e: DbxException) {
                    throw dropBox.toException(e)
                }
                if (deleted) {
                    database.deleteByRemoteId(syncStatus.remoteId)
                }
            }
        }
    }

    /**
     * Downloads the given revision of the file at path under the remote root, reads the whole
     * stream as text and parses it as one JSON object; Dropbox errors are rethrown as the remote's
     * own exception type.
     */
    @Throws(IOException::class, JSONException::class)
    fun downloadObject(path: String, rev: String): JSONObject {
        val dropBox = remote as DropBoxRemote
        val remotePath = dropBox.rootPath + dropBox.ensurePrefix(path, "/")
        try {
            val downloader = dropBox.client.files().download(remotePath, rev)
            return downloader.inputStream.use {
                JSONObject(it.reader().readText())
            }
        } catch (e: DbxException) {
            throw dropBox.toException(e)
        }
    }

    /**
     * Returns the metadata of the uploaded file wrapped as a DropBoxItem, whose label and subtitle
     * callers store as the new remote id and revision; an IOException yields null, while Dropbox
     * errors are rethrown.
     */
    fun uploadObject(path: String, rev: String?, json: JSONObject): LabelProvider? {
        val dropBox = remote as DropBoxRemote
        val remotePath = dropBox.rootPath + dropBox.ensurePrefix(path, "/")
        val bytes = json.toString().toByteArray()
        try {
            return ByteArrayInputStream(bytes).use { stream ->
                // Without a revision the file is uploaded as a new one, otherwise that revision is updated
                val uploaded = if (rev == null) {
                    val builder = dropBox.client.files().uploadBuilder(remotePath)
                    builder.withMode(WriteMode.ADD)
                    builder.uploadAndFinish(stream)
                } else {
                    val builder = dropBox.client.files().uploadBuilder(remotePath)
                    // Update mode with autorename off makes the upload fail with a Dropbox error
                    // if the stored revision is no longer current, instead of writing a renamed
                    // copy.
                    builder.withMode(WriteMode.update(rev))
                    builder.withAutorename(false)
                    builder.uploadAndFinish(stream)
                }
                DropBoxItem(uploaded)
            }
        } catch (e: IOException) {
            Log.w("DropBoxRemote", "Failed to upload file", e)
            return null
        } catch (e: DbxException) {
            throw dropBox.toException(e)
        }
    }

    /**
     * Overwrites the local item with the downloaded remote content and records the new local
     * version and the remote revision, so the next run sees both sides as unchanged; download or
     * parse errors are only printed.
     */
    fun updateLocalFromRemote(syncer: SyncerBase, remoteItem: LabelProvider, syncStatus: SyncStatus) {
        try {
            val remoteJson = downloadObject(remoteItem.label, remoteItem.subtitle)
            if (syncer.updateLocal(syncStatus.localId, remoteJson)) {
                val newLocalVersion = syncer.getLocalVersion(syncStatus.localId)
                if (!database.updateVersion(syncer.type, syncStatus.localId, newLocalVersion, remoteItem.label, remoteItem.subtitle)) {
                    Log.w(SYNC_MANAGER_LOG_TAG, "Could not sync version for: ${syncer.type} ${syncStatus.localId} ${remoteItem.label} ${remoteItem.subtitle}")
                }
                changed = true
            } else {
                Log.w(SYNC_MANAGER_LOG_TAG, "TypeSynchronizationHandler for group: ${syncer.type} did not update external entry: $remoteJson")
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Example: type "note" gives "/note_" followed by a random UUID, whose prefix syncRemoteItems
     * later parses back into the type.
     */
    fun createRandomPath(itemType: String) = "/" + itemType + "_" + UUID.randomUUID().toString()

    /**
     * Runs one full pass only if the remote root folder exists or can be created; remote items go
     * first so files downloaded in this pass already have status rows and are not uploaded again
     * by syncLocalItems.
     */
    fun synchronize() {
        for(syncer in typeHandlers.values) {
            syncer.beforeSync()
        }

        database.openDatabase()

        try {
            if ((remote as DropBoxRemote).createPath("/")) {
                syncRemoteItems() // Sync what we currently have
                syncLocalItems()
            } else {
                Log.w(SYNC_MANAGER_LOG_TAG, "Failed to create remote path.")
            }
        } catch (exception: ApiException) {
            // Codes 1 to 3 are logged as warnings and any other code as an error; code 1 is the
            // one the constructor raises for a missing token.
            if (exception.code != 1 && exception.code != 2 && exception.code != 3) {
                Log.e("SyncJobService", "Synchronization failed with unknown error: " + exception.code, exception)
            } else {
                Log.w("SyncJobService", "Synchronization failed with error: " + exception.code, exception)
            }
        } finally {
            // Only ApiException is caught; any other exception still closes and runs afterSync.
            database.close()

            for(syncer in typeHandlers.values) {
                syncer.afterSync()
            }
        }
    }

    /**
     * Entry point for a run: a second call while one is running returns at once without
     * broadcasts. The last-sync time is stored whenever synchronize returns normally, which
     * includes runs that ended in a caught ApiException.
     */
    fun sync() {
        // Allow only one running sync
        if (!running.compareAndSet(false, true)) {
            return
        }
        try {
            broadcaster.sendBroadcast(Intent("org.syretra.app.ugb.ACTION_SYNC_STARTED"))

            changed = false

            synchronize()

            val editor = preferences.edit()
            editor.putLong("lastSynchronization", Calendar.getInstance().timeInMillis)
            editor.apply()
        } finally {
            // Allow sync to be started again
            running.set(false)
            // The change broadcast is sent even if synchronize threw, as long as some local data
            // was altered before the failure.
            if (changed) {
                BibleUtils.broadcastSyncChanged()
            }
            broadcaster.sendBroadcast(Intent("org.syretra.app.ugb.ACTION_SYNC_STOPPED"))
        }
    }

    companion object {
        private const val SYNC_MANAGER_LOG_TAG = "SyncManager"
        /**
         * The flag lives in the companion object, so it is shared by every SyncManager instance,
         * and JvmField exposes it to Java as a plain static field.
         */
        @JvmField
        val running = AtomicBoolean(false)
    }
}
