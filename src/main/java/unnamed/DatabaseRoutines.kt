package unnamed

import unnamed.ScriptureUtils as BibleUtils
import android.content.ContentValues
import kotlinx.coroutines.sync.Mutex
import java.util.Calendar
import java.util.Date

/**
 * Every routine runs under this one lock, so database access never overlaps. The Mutex is not
 * reentrant, so a routine must not call another one here while holding it.
 */
object DatabaseRoutines {
    private val mutex = Mutex()

    /**
     * Add note reference to database
     * @param ref note reference to add
     * @param noteId note id that for which the reference is to be added
     * @return true when success, false when an error occurred
     */
    suspend fun addNoteReference(database: NotesBookmarksDatabase, noteId: Long, ref: VerseRef): Boolean {
        // The lock is taken before the try, so the finally only unlocks a mutex this call actually
        // acquired.
        mutex.lock()
        try {
            val openedHere = database.open()
            val code = try {
                database.addReferences(noteId, ref)
            } finally {
                if (openedHere) database.close()
            }
            // -200 marks failure. The broadcast and activity reset happen only after a successful
            // add.
            val result = code != -200

            if (result) {
                // Register user activity
                InactivityTimer.reset()

                // Broadcast
                BroadcastHub.broadcast(
                    "org.syretra.app.ugb.ACTION_NOTE_REFERENCE_ADDED",
                    ref
                )
            }
            return result
        } finally {
            mutex.unlock()
        }
    }

    /**
     * Delete references that are linked to a specific note from the database
     * @param references references that should be removed
     * @return true when success or when the note does not exist, false when an error occurred
     */
    suspend fun deleteNoteReferences(
        database: NotesBookmarksDatabase,
        noteId: Long,
        references: Array<VerseRef>
    ): Boolean {
        mutex.lock()
        try {
            val openedHere = database.open()
            try {
                val db = database.requireDatabase()

                // A missing note counts as success (nothing to delete), so existence is checked
                // before any delete runs.
                var result = db.rawQuery(
                    "SELECT 1 FROM notes WHERE _id=? LIMIT 1",
                    arrayOf("" + noteId)
                ).use {
                    it.count != 0
                }

                if (result) {
                    db.beginTransaction()
                    try {
                        for (reference in references) {
                            // Each reference must remove at least one row. One reference that is
                            // not linked to the note stops the loop, and every delete in this
                            // batch is rolled back.
                            result = 0 != db.delete(
                                "bible_references",
                                "note_id=? AND book=? AND chapter=? AND vers=?",
                                arrayOf(
                                    "" + noteId, "" + reference.book.id, "" + reference.chapter,
                                    "" + reference.verse
                                )
                            )
                            if (!result) {
                                break
                            }
                        }

                        // With an empty array the loop never runs, so result stays true and the
                        // empty transaction commits.
                        if (result) {
                            db.setTransactionSuccessful()
                        }
                    } finally {
                        // Without setTransactionSuccessful, endTransaction rolls back all deletes
                        // made above.
                        db.endTransaction()
                    }
                    // Listeners are notified only after the deletes are committed.
                    if (result) {
                        // Broadcast
                        BibleUtils.broadcastNotesChanged()

                        // Register user activity
                        InactivityTimer.reset()
                    }
                } else {
                    // Nothing to delete when the note does not exist
                    result = true
                }
                return result
            } finally {
                if (openedHere) database.close()
            }
        } finally {
            mutex.unlock()
        }
    }

    /**
     * Delete one or multiple notes from the database
     * @param noteIds ids of the notes that should be removed
     * @return true when success, false when an error occurred
     */
    suspend fun deleteNotes(
        database: NotesBookmarksDatabase,
        noteIds: List<Long>
    ): Boolean {
        mutex.lock()
        try {
            val openedHere = database.open()
            val result = try {
                // The list is spread into varargs. An empty list still reaches the database call.
                database.deleteNotes(*noteIds.toTypedArray())
            } finally {
                if (openedHere) database.close()
            }

            if (result) {
                // Register user activity
                InactivityTimer.reset()

                // Broadcast
                BibleUtils.broadcastNotesChanged()
            }

            return result
        } finally {
            mutex.unlock()
        }
    }

    /**
     * Get note from database
     * @param id id of the note that should be returned
     * @return note
     */
    suspend fun getNote(
        database: NotesBookmarksDatabase,
        id: Long
    ): Note? {
        mutex.lock()
        try {
            val openedHere = database.open()
            val result = try {
                database.getNote(id)
            } finally {
                if (openedHere) database.close()
            }
            return result
        } finally {
            mutex.unlock()
        }
    }

    /**
     * Get notes from database
     * @return notes
     */
    suspend fun getNotes(database: NotesBookmarksDatabase): List<Note> {
        mutex.lock()
        try {
            val openedHere = database.open()
            val result: List<Note> = try {
                database.getNotes()
            } finally {
                if (openedHere) database.close()
            }
            return result
        } finally {
            mutex.unlock()
        }
    }

    /**
     * Store note in database. If a note with the same id exists, it will be updated. Else a new
     * note will be created.
     * @param note note that should be stored
     * @return the id of the stored note, or null when it could not be stored
     */
    suspend fun storeNote(database: NotesBookmarksDatabase, note: Note): Long? {
        mutex.lock()
        try {
            // Make a copy of the note
            val noteCopy = Note(note)

            val openedHere = database.open()

            // Set edit date
            noteCopy.editDate = Date(Calendar.getInstance().timeInMillis)

            val result: StoreResult = try {
                val db = database.requireDatabase()

                // Start a transaction bundling the insert/update and the reference queries
                db.beginTransaction()
                try {
                    val values = ContentValues()
                    values.put("title", noteCopy.title)
                    values.put("flags", 0)
                    values.put("note", noteCopy.note)
                    values.put("editdate", noteCopy.editDate.time)

                    // Update existing note
                    var update = true
                    var success = true
                    var id = noteCopy.id
                    // Update is tried first. Zero affected rows means no note has this id yet.
                    var result = db.update("notes", values, "_id=?", arrayOf("" + noteCopy.id))

                    // When it doesn't exist, insert it.
                    if (result == 0) {
                        update = false
                        // creationdate is written only on insert, so updating a note keeps its
                        // original creation date.
                        values.put("creationdate", noteCopy.creationDate.time)
                        id = db.insert("notes", null, values)
                        // insert returns -1 on failure. The references are then skipped and
                        // nothing is committed.
                        if (id == -1L) {
                            success = false
                        }
                    }
                    if (success) {
                        // Also store the corresponding bible references
                        val references = noteCopy.references
                        // This collects the row id of every reference the note should keep, both
                        // existing and newly inserted. Any other reference row of the note is
                        // deleted below.
                        val referenceIds = Array<Long>(references.size) { -1L }
                        for (i in references.indices) {
                            val ref = references[i]

                            // Check if the reference is already known
                            val known = db.rawQuery(
                                "SELECT _id"
                                        + " FROM bible_references "
                                        + " WHERE note_id=? AND book=? AND chapter=? AND vers=? LIMIT 1",
                                arrayOf(
                                    "" + id, "" + ref.book.id, "" + ref.chapter, "" + ref.verse
                                )
                            ).use {
                                // moveToNext is false on an empty cursor, which means the
                                // reference is not stored yet.
                                val found = it.moveToNext()
                                if (found) {
                                    referenceIds[i] = it.getLong(it.getColumnIndex("_id"))
                                }
                                found
                            }
                            if (!known) {
                                val values2 = ContentValues()
                                values2.put("note_id", id)
                                values2.put("book", ref.book.id)
                                values2.put("chapter", ref.chapter)
                                values2.put("vers", ref.verse)
                                val id2 = db.insert("bible_references", null, values2)
                                referenceIds[i] = id2
                                // A failed insert leaves the transaction unmarked, so the note
                                // change rolls back too.
                                if (id2 == -1L) {
                                    success = false
                                    break
                                }
                            }
                        }

                        // Remove obsolete bible references
                        if (success) {
                            val idText = BibleUtils.joinIds(referenceIds)
                            db.delete(
                                "bible_references",
                                "note_id=? AND _id NOT IN($idText)",
                                arrayOf("" + noteCopy.id)
                            )
                            // Only this path commits. Every earlier failure ends in a rollback at
                            // endTransaction.
                            db.setTransactionSuccessful()

                            // Put correct code
                            result = if (update) -1 else -2
                        }
                    }
                    // On success, id is the inserted row id for a new note, or the note's own id
                    // after an update.
                    if (success) StoreResult(result, id) else StoreResult.FAILURE
                } finally {
                    db.endTransaction()
                }
            } finally {
                if (openedHere) database.close()
            }
            // -200 yields null. Both success codes broadcast the change and reset the inactivity
            // timer.
            return if (result.code == -200) {
                null
            } else if (result.code == -2) {
                // Broadcast
                BibleUtils.broadcastNotesChanged()

                // Register user activity
                InactivityTimer.reset()
                result.id.toInt().toLong()
            } else if (result.code == -1) {
                // Broadcast
                BibleUtils.broadcastNotesChanged()

                // Register user activity
                InactivityTimer.reset()
                noteCopy.id
            } else {
                noteCopy.id
            }
        } finally {
            mutex.unlock()
        }
    }
}
