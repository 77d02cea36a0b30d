/*
 * Exports bookmarks, notes and references from the app database into a ZIP stream and restores
 * single records back into a database. Each row becomes one ZIP entry under bookmarks/, notes/ or
 * references/, holding a newline-separated text record. writeBackup wraps the stream and hands it
 * to writeEntries, which reads the three tables in that order. Each restore function parses one
 * entry's bytes and inserts one row. They return false instead of throwing on malformed numbers or
 * read errors. getBackupFile and createBackupFileName build a timestamped target file under
 * external storage.
 */
package unnamed

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.os.Environment
import android.provider.BaseColumns
import android.util.Log
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.Calendar
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.syretra.jongbloed.library.App

/**
 * Helper class for backup and restore of data. Bookmarks, notes and references are
 * written to and read from separate entries of a ZIP file.
 */
object BackupHelper {

    /**
     * Returns true only when every entry was written and the ZIP was closed. Closing through use
     * also closes the given stream, so callers cannot reuse it. An IOException yields false, and
     * other exceptions pass through.
     */
    fun writeBackup(context: Context, stream: OutputStream): Boolean {
        try {
            ZipOutputStream(stream).use {
                writeEntries(context, it)
            }
            return true
        } catch (e: IOException) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * Entry names carry the row id. A repeated name within one table would make putNextEntry throw
     * a ZipException, which ends the whole backup.
     */
    private fun writeEntries(context: Context, zipOut: ZipOutputStream) {
        val helper = App.getDatabaseHelper(context)
        // The helper is closed at the end only if open() opened it here.
        val closeAfterwards = helper.open()
        try {
            Log.w("test", "write bookmarks")
            helper.bookmarksCursor.use { c ->
                if (c.moveToFirst()) {
                    do {
                        val id = c.getLong(c.getColumnIndex(BaseColumns._ID))
                        val entryName = "bookmarks/$id"
                        val content = "$id\n"+
                                StringBuilder().append(c.getInt(c.getColumnIndex("book"))).append(":").append(c.getInt(c.getColumnIndex("chapter"))).append(":").append(c.getInt(c.getColumnIndex("vers"))).append("\n")+
                                "\n" +
                                c.getInt(c.getColumnIndex("color")) + "\n" +
                                c.getString(c.getColumnIndex("text"))
                        zipOut.putNextEntry(ZipEntry(entryName))
                        zipOut.write(content.toByteArray())
                        zipOut.closeEntry()
                    } while (c.moveToNext())
                }
            }
            Log.w("test", "write notes")
            // Only notes with flags=0 are exported, newest edit first. The field order (id,
            // editdate, creationdate, title, note) matches what restoreNotes reads.
            helper.database.rawQuery("SELECT * FROM notes WHERE flags=0 ORDER BY editdate DESC", null).use { c ->
                if (c.moveToFirst()) {
                    do {
                        val id = c.getLong(c.getColumnIndex(BaseColumns._ID))
                        val entryName = "notes/$id"
                        val editdate = c.getLong(c.getColumnIndex("editdate"))
                        val creationdate = c.getLong(c.getColumnIndex("creationdate"))
                        val title = c.getString(c.getColumnIndex("title"))
                        val note = c.getString(c.getColumnIndex("note"))
                        val content = "$id\n" + "$editdate\n" + "$creationdate\n" + title + "\n" + note
                        zipOut.putNextEntry(ZipEntry(entryName))
                        zipOut.write(content.toByteArray())
                        zipOut.closeEntry()
                    } while (c.moveToNext())
                }
            }
            Log.w("test", "write references")
            helper.referencesCursor.use { c ->
                if (c.moveToFirst()) {
                    do {
                        val id = c.getLong(c.getColumnIndex(BaseColumns._ID))
                        val entryName = "references/$id"
                        val noteid = c.getLong(c.getColumnIndex("note_id"))
                        val book = c.getInt(c.getColumnIndex("book"))
                        val chapter = c.getInt(c.getColumnIndex("chapter"))
                        val vers = c.getInt(c.getColumnIndex("vers"))
                        // There is no trailing newline, so restoreReferences sees exactly three
                        // lines.
                        val content = "$id\n" + "$noteid\n" + "$book:$chapter:$vers"
                        zipOut.putNextEntry(ZipEntry(entryName))
                        zipOut.write(content.toByteArray())
                        zipOut.closeEntry()
                    } while (c.moveToNext())
                }
            }
        } finally {
            if (closeAfterwards) {
                helper.close()
            }
        }
    }

    /**
     * True when external storage is mounted, whether writable or read-only.
     */
    val isExternalStorageReadable: Boolean
        get() {
            val state = Environment.getExternalStorageState()
            return Environment.MEDIA_MOUNTED == state || Environment.MEDIA_MOUNTED_READ_ONLY == state
        }

    /**
     * Creates the Bible App directory under the external storage root if needed. It returns a File
     * object for the backup without creating the file itself.
     */
    fun getBackupFile(context: Context): File {
        val path = File(Environment.getExternalStorageDirectory(), "Bible App")
        path.mkdirs()
        return File(path, createBackupFileName(context))
    }

    /**
     * Builds data-<package>-<current millis>, for example data-a.b-12345 for package a.b at
     * millisecond 12345. Backups made in different milliseconds therefore get distinct names.
     */
    fun createBackupFileName(context: Context): String {
        return StringBuilder()
            .append("data")
            .append("-")
            .append(context.packageName)
            .append("-")
            .append(Calendar.getInstance().timeInMillis)
            .toString()
    }

    /**
     * Restore the given bookmark to the database
     */
    fun restoreBookmarks(stream: InputStream, database: SQLiteDatabase): Boolean {
        try {
            // The limit of 5 keeps any line breaks inside the text as part of parts[4], and empty
            // text as an empty parts[4].
            val parts = String(stream.readBytes()).split("\\n".toRegex(), 5).toTypedArray()
            // Fewer than five parts means a truncated record. parts[0] (the id) and parts[2] (the
            // blank line) are never read, and no _id is put into the values.
            if (parts.size < 5) return false
            val location = parts[1]
            val loc = location.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            // dropLastWhile removes trailing empty pieces, so 1:2: yields two pieces and is
            // rejected.
            if (loc.size != 3) return false
            val book = Integer.parseInt(loc[0])
            val chapter = Integer.parseInt(loc[1])
            val verse = Integer.parseInt(loc[2])
            val color = Integer.parseInt(parts[3])
            val text = parts[4]
            val values = ContentValues()
            values.put("book", book)
            values.put("chapter", chapter)
            values.put("vers", verse)
            values.put("color", color)
            values.put("text", text)
            // insert returns -1 on failure, which becomes false.
            return database.insert("bookmarks", null, values) != -1L
        } catch (nfe: NumberFormatException) {
            return false
        } catch (ioe: IOException) {
            return false
        }

    }

    /**
     * Restore the given note to the database
     */
    fun restoreNotes(stream: InputStream, database: SQLiteDatabase): Boolean {
        try {
            // The limit of 5 keeps line breaks in the note body inside parts[4].
            val parts = String(stream.readBytes()).split("\\n".toRegex(), 5).toTypedArray()
            if (parts.size < 5) return false
            val id = java.lang.Long.parseLong(parts[0])
            val updatetime = java.lang.Long.parseLong(parts[1])
            val creationtime = java.lang.Long.parseLong(parts[2])
            val title = parts[3]
            val note = parts[4]
            val values = ContentValues()
            values.put("title", title)
            values.put("note", note)
            values.put("creationdate", creationtime)
            values.put("editdate", updatetime)
            // The backed-up _id is kept so that restored references, whose note_id comes from the
            // same backup, point at the same notes. If a row with that id already exists, insert
            // returns -1.
            values.put("_id", id)
            return database.insert("notes", null, values) != -1L
        } catch (nfe: NumberFormatException) {
            nfe.printStackTrace()
            return false
        } catch (ioe: IOException) {
            ioe.printStackTrace()
            return false
        }

    }

    /**
     * Restore the given reference to the database
     */
    fun restoreReferences(stream: InputStream, database: SQLiteDatabase): Boolean {
        try {
            // This split uses no limit and drops trailing empty lines, so a record ending in a
            // newline still yields three parts.
            val parts = String(stream.readBytes()).split("\\n".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (parts.size != 3) return false
            val noteid = java.lang.Long.parseLong(parts[1])
            val loc = parts[2].split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (loc.size != 3) return false
            val book = Integer.parseInt(loc[0])
            val chapter = Integer.parseInt(loc[1])
            val verse = Integer.parseInt(loc[2])
            val values = ContentValues()
            values.put("note_id", noteid)
            values.put("book", book)
            values.put("chapter", chapter)
            values.put("vers", verse)
            return database.insert("bible_references", null, values) != -1L
        } catch (nfe: NumberFormatException) {
            nfe.printStackTrace()
            return false
        } catch (ioe: IOException) {
            ioe.printStackTrace()
            return false
        }

    }

}
