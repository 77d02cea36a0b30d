/*
 * Exercises the notes database through its own helpers (getInstance, addReferences, deleteNotes,
 * getNotes) and through raw writes on the writable SQLiteDatabase. That covers both paths into the
 * tables. The first test reads the seeded note's version after every single write, so each rise
 * can be pinned to one statement. The second inserts rows straight into the notes table and checks
 * what getNotes lists. Each test closes the instance it got from getInstance when it is done.
 */
package unnamed;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class NotesBookmarksDatabaseTest extends NotesAppTest {

    @Test
    public void referencesStayUniqueAndGoWithTheirNoteAndEditsRaiseVersions() {
        Context context = RuntimeEnvironment.getApplication();
        // database offers the helper methods; db, taken from it, is used for plain SQL writes that
        // go around those helpers.
        NotesBookmarksDatabase database = NotesBookmarksDatabase.getInstance(context);
        SQLiteDatabase db = database.getWritableDatabase();
        // Re-run after each write below to trace the version one step at a time: 3, 4, 5, 6, then
        // 20.
        String version = "SELECT version FROM notes WHERE _id=1";
        // The seeded note: version 1, raised by each of its two references.
        assertEquals(asList("3"), rows(context, version));

        // A verse the note already links is not linked twice.
        assertEquals(-200, database.addReferences(1L, new VerseRef(BibleBook.JOHN, 3, 16)));
        // The duplicate add just above gives -200 and leaves the version at 3. This new verse
        // gives -2 and raises it to 4.
        assertEquals(-2, database.addReferences(1L, new VerseRef(BibleBook.JOHN, 3, 15)));
        // The seeded verse sorts first, and the two John verses follow, stored with book 44.
        assertEquals(asList("1|1|1", "44|3|15", "44|3|16"),
                rows(context, "SELECT book, chapter, vers FROM bible_references WHERE note_id=1 ORDER BY book, vers"));
        assertEquals(asList("4"), rows(context, version));
        // A raw delete, not a helper call, still raises the version to 5, so the rise does not
        // depend on going through NotesBookmarksDatabase.
        db.delete("bible_references", "vers=?", new String[] { "15" });
        assertEquals(asList("5"), rows(context, version));
        ContentValues title = new ContentValues();
        title.put("title", "Changed");
        // Changing only the title raises the version by one, from 5 to 6.
        db.update("notes", title, "_id=1", null);
        assertEquals(asList("6"), rows(context, version));
        // A write that sets the version itself keeps it.
        title.put("version", 20);
        // title still holds the changed title, so this write differs only by carrying an explicit
        // version.
        db.update("notes", title, "_id=1", null);
        assertEquals(asList("20"), rows(context, version));

        ContentValues bookmark = new ContentValues();
        bookmark.put("book", 44);
        bookmark.put("chapter", 3);
        bookmark.put("vers", 16);
        bookmark.put("color", 1);
        // Bookmarks are versioned the same way: the insert and one update leave the single row at
        // version 2.
        long id = db.insert("bookmarks", null, bookmark);
        bookmark.put("color", 2);
        db.update("bookmarks", bookmark, "_id=" + id, null);
        assertEquals(asList("2"), rows(context, "SELECT version FROM bookmarks"));

        // A deleted note takes its references with it.
        assertEquals(true, database.deleteNotes(1L));
        // Both remaining references (the seeded verse and John 3:16) are gone, though only the
        // note was deleted.
        assertEquals(asList(), rows(context, "SELECT _id FROM bible_references"));
        database.close();
    }

    @Test
    public void notesWithFlagsAreNotListed() {
        NotesBookmarksDatabase database = NotesBookmarksDatabase.getInstance(RuntimeEnvironment.getApplication());
        ContentValues hidden = new ContentValues();
        hidden.put("title", "Hidden");
        // An edit date one second ahead sorts both new rows before the seeded note. They share it,
        // so their mutual order is not what is tested.
        hidden.put("editdate", System.currentTimeMillis() + 1000);
        // Any flag value that is not zero keeps a note out of getNotes.
        hidden.put("flags", 1);
        database.getWritableDatabase().insert("notes", null, hidden);
        // The same ContentValues is reused: editdate carries over, and title and flags are
        // replaced.
        hidden.put("title", "Shown");
        hidden.put("flags", 0);
        // requireDatabase writes to the same tables, so this row shows up in getNotes alongside
        // the other two.
        database.requireDatabase().insert("notes", null, hidden);
        StringBuilder titles = new StringBuilder();
        // Each title is followed by one semicolon, the last one too.
        for (Note note : database.getNotes()) {
            titles.append(note.title).append(';');
        }
        // Newest edit first.
        assertEquals("Shown;Welcome to notes;", titles.toString());
        database.close();
    }
}
