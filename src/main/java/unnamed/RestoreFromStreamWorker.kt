/*
 * Runs as a function on the notes database: it clears three tables and refills them from the ZIP
 * entries, all inside one transaction. Bookmark and note entries are restored as they are read;
 * reference entries are buffered and applied after the loop. The transaction is marked successful
 * only after a complete pass, so an early return or an IOException leaves the endTransaction in
 * finally to roll everything back. On success it sets the flag, resets the inactivity timer and
 * notifies listeners.
 */
package unnamed

import android.util.Log
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream
import java.util.zip.ZipInputStream
import kotlin.jvm.internal.Ref

/**
 * Replaces the bookmarks, notes and references with those of a backup ZIP read from the stream
 * (see BackupHelper). All or nothing: on any bad entry, or a stream without entries (not a
 * ZIP), the old data stays. Sets restored to true
 * on success. Run it on an open database.
 */
class RestoreFromStreamWorker(private val stream: InputStream, private val restored: Ref.BooleanRef) :
    (NotesBookmarksDatabase) -> Unit {

    override fun invoke(helper: NotesBookmarksDatabase) {
        val db = helper.requireDatabase()
        var success = false
        // The deletes and the inserts share this transaction, so a rollback brings back the old
        // rows as well.
        db.beginTransaction()
        try {
            db.delete("bible_references", null, null)
            db.delete("notes", null, null)
            db.delete("bookmarks", null, null)

            // References wait until every note is in, as they point at notes by id.
            val references = ArrayList<ByteArray>()
            val zip = ZipInputStream(stream)
            var entry = zip.nextEntry
            // A stream that is not a ZIP yields no entry. Returning here skips
            // setTransactionSuccessful, so finally rolls the deletes back.
            if (entry == null) {
                Log.w("RestoreFromStreamWorker", "Backup holds no entries")
                return
            }
            while (entry != null) {
                val name = entry.name
                // Entries outside the three folders are skipped and count as success.
                val ok = when {
                    name.startsWith("bookmarks/") -> BackupHelper.restoreBookmarks(zip, db)
                    name.startsWith("notes/") -> BackupHelper.restoreNotes(zip, db)
                    // readBytes drains only the current entry. add always returns true, so
                    // buffering a reference never fails the restore.
                    name.startsWith("references/") -> references.add(zip.readBytes())
                    else -> true
                }
                if (!ok) {
                    Log.w("RestoreFromStreamWorker", "Could not restore backup entry $name")
                    // Returning in the middle of the loop abandons the transaction, which undoes
                    // the entries already restored.
                    return
                }
                entry = zip.nextEntry
            }
            for (reference in references) {
                // Each buffered entry is wrapped as a new stream, because the ZIP has already read
                // past it.
                if (!BackupHelper.restoreReferences(ByteArrayInputStream(reference), db)) {
                    Log.w("RestoreFromStreamWorker", "Could not restore a backup reference")
                    return
                }
            }
            db.setTransactionSuccessful()
            success = true
        } catch (e: IOException) {
            Log.w("RestoreFromStreamWorker", "Could not read backup", e)
        } finally {
            // Always runs; without the success mark set above, it rolls the transaction back.
            db.endTransaction()
        }
        // Notifications go out only after the transaction has ended, so listeners read committed
        // data.
        if (success) {
            restored.element = true
            InactivityTimer.reset()
            helper.notifyBookmarksChanged()
            helper.notifyChanged()
            // The bookmarks tab reloads only on sync changes, which a restore is like.
            ScriptureUtils.broadcastSyncChanged()
        }
    }
}
