/*
 * Checks that the migration provider gives other apps read access to bookmarks, notes and note
 * references, but refuses writes and other tables. A bookmark is written straight through
 * NotesBookmarksDatabase, then everything is read through the application's ContentResolver.
 */
package org.syretra.jongbloed.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import unnamed.NotesBookmarksDatabase;

public class DataMigrationContentProviderTest extends AppTest {

    /**
     * Every URI is this authority followed by a table name.
     */
    private static final String BASE = "content://org.syretra.app.ugb.statenvertaling.migrationprovider/";

    /**
     * Returns each value of the column followed by ';', ordered by that column, because the last
     * query argument is the sort order; notes_references books 1 and 44 give "1;44;".
     */
    private static String read(ContentResolver resolver, String path, String column) {
        StringBuilder values = new StringBuilder();
        try (Cursor cursor = resolver.query(Uri.parse(BASE + path), new String[] { column }, null, null, column)) {
            while (cursor.moveToNext()) {
                values.append(cursor.getString(0)).append(';');
            }
        }
        return values.toString();
    }

    @Test
    public void anotherAppReadsBookmarksNotesAndReferencesButWritesNothing() {
        ContentValues bookmark = new ContentValues();
        bookmark.put("book", 44);
        bookmark.put("chapter", 3);
        bookmark.put("vers", 16);
        bookmark.put("text", "John 3:16");
        NotesBookmarksDatabase database = NotesBookmarksDatabase.getInstance(RuntimeEnvironment.getApplication());
        database.getWritableDatabase().insert("bookmarks", null, bookmark);
        database.close();

        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        assertEquals("John 3:16;", read(resolver, "bookmarks", "text"));
        // Neither the note nor its references are inserted by this test, so they come from the
        // database's initial content.
        assertEquals("Welcome to notes;", read(resolver, "notes", "title"));
        assertEquals("1;44;", read(resolver, "notes_references", "book"));
        assertEquals("vnd.android.cursor.dir/vnd.org.syretra.app.ugb.statenvertaling.migrationprovider.notes",
                resolver.getType(Uri.parse(BASE + "notes")));

        Uri notes = Uri.parse(BASE + "notes");
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(notes, bookmark));
        assertThrows(IllegalArgumentException.class, () -> resolver.update(notes, bookmark, null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.delete(notes, null, null));
        // A table outside the exposed three is refused on query just as writes are.
        assertThrows(IllegalArgumentException.class, () -> read(resolver, "search_history", "_id"));
        // The note is still there after the refused insert, update and delete.
        assertEquals("Welcome to notes;", read(resolver, "notes", "title"));
    }
}
