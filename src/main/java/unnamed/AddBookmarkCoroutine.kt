/*
 * Stores a bookmark in the bookmarks table on the IO dispatcher. It first tries to update a row
 * with the same book, chapter and verse, and inserts a new row only when no row matched. The
 * outcome is carried as a StoreResult code. That code decides whether an updated or added
 * broadcast is sent, or whether a failure toast is posted. The database is closed at the end only
 * if this call opened it.
 */
package unnamed

import android.content.ContentValues
import unnamed.Event as ToastEvent
import kotlinx.coroutines.Dispatchers.IO
import kotlinx.coroutines.withContext
import org.syretra.app.ugb.statenvertaling.R

suspend fun addBookmarkCoroutine(viewModel: BibleReadViewModel, bookmark: Bookmark) {
    withContext(IO) {
        val database = viewModel.database

        // open() reports whether this call opened the connection, and the finally block relies on
        // that, so a connection another caller already had open is left open.
        val openedHere = database.open()
        // Result codes: -1 updated, -2 inserted, -200 failed.
        val result = try {
            val reference = bookmark.reference
            val values = ContentValues()
            values.put("book", reference.book.number)
            values.put("chapter", reference.chapter)
            values.put("vers", reference.verse)
            values.put("color", bookmark.color)
            values.put("text", SqlUtils.escape(bookmark.text))
            // update returns the number of rows changed; a non-zero count means a bookmark already
            // exists at this verse, so it is overwritten instead of a second row being added.
            if (database.requireDatabase().update(
                    "bookmarks",
                    values,
                    "book=? AND chapter=? AND vers=?",
                    arrayOf(
                        "" + reference.book.number,
                        "" + reference.chapter,
                        "" + reference.verse
                    )
                ) != 0
            ) {
                // The update does not return the row id, so it is looked up with a second query on
                // the same book, chapter and verse key.
                val cursor = database.requireDatabase().rawQuery(
                    "SELECT _id FROM bookmarks WHERE book=? AND chapter=? AND vers=?;",
                    arrayOf(
                        "" + reference.book.number,
                        "" + reference.chapter,
                        "" + reference.verse
                    )
                )
                val id = try {
                    // If no row comes back, the id falls back to -1 while the result still counts
                    // as an update.
                    if (cursor.moveToNext()) {
                        cursor.getLong(cursor.getColumnIndex("_id"))
                    } else {
                        -1L
                    }
                } finally {
                    cursor.close()
                }
                StoreResult(-1, id)
            } else {
                val insert = database.requireDatabase().insert("bookmarks", null, values)
                // SQLiteDatabase.insert returns -1 when the row could not be written, which is
                // mapped to the failure code -200.
                if (insert != -1L) {
                    StoreResult(-2, insert)
                } else {
                    StoreResult(-200)
                }
            }
        } finally {
            if (openedHere) {
                database.close()
            }
        }
        val success: Boolean
        if (result.code == -1) {
            success = true
            InactivityTimer.reset()
            BroadcastHub.broadcast("org.syretra.app.ugb.ACTION_BOOKMARK_UPDATED", bookmark)
        } else if (result.code == -2) {
            success = true
            InactivityTimer.reset()
            BroadcastHub.broadcast("org.syretra.app.ugb.ACTION_BOOKMARK_ADDED", bookmark)
        } else {
            success = false
        }
        // Only a failure is reported to the user, through a ToastEvent posted on the view model;
        // both successful outcomes stay silent apart from their broadcast.
        if (!success) {
            viewModel.toastEvents.value = ToastEvent(
                viewModel.context.getString(R.string.toast_bookmark_not_added)
            )
        }
    }
}
