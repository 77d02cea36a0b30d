/*
 * Keeps bookmarks, notes and the verse references that tie notes to verses in one SQLite database
 * at schema version 12; onCreate builds it and onUpgrade migrates it step by step. getInstance
 * moves an older file to the current name before it builds a helper on the application context.
 * Reads and writes go through requireDatabase, and ensureOpen must be paired with close. Triggers
 * bump a version column on each change to a bookmark or note, and adding or removing a reference
 * also bumps its note's version. The notify methods broadcast changes to listeners.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

import org.syretra.app.ugb.statenvertaling.R;

public final class NotesBookmarksDatabase extends RefCountedDatabaseHelper {

	public NotesBookmarksDatabase(Context context, String databaseName) {
		// 12 is the schema version handed to the helper; onUpgrade accepts old versions 5 through
		// 11 only.
		super(context, databaseName, 12);
	}

	/**
	 * Builds a new helper on every call rather than caching one; the class-level lock keeps two
	 * callers from running the rename check at the same time.
	 */
	public static synchronized NotesBookmarksDatabase getInstance(Context context) {
		// Move the legacy database file to its current name
		File oldDb = context.getDatabasePath("jongbloed");
		// Once the legacy file has been renamed it no longer exists, so later calls skip the
		// rename.
		if(oldDb.exists()) {
			oldDb.renameTo(new File(oldDb.getParentFile(), "ugbible.db"));
		}
		// Built on the application context, so the helper keeps no shorter-lived context that a
		// caller passes in.
		return new NotesBookmarksDatabase(context.getApplicationContext(), "ugbible.db");
	}


	@Override
	public synchronized void onCreate(final SQLiteDatabase db) {
		super.onCreate(db);
		db.execSQL("CREATE TABLE IF NOT EXISTS bookmarks (_id INTEGER PRIMARY KEY AUTOINCREMENT, book INTEGER, chapter INTEGER, vers INTEGER, color INTEGER, labels TEXT, text TEXT, version INTEGER DEFAULT 1 NOT NULL);");
		// The WHEN clause fires only for updates that leave version unchanged, and the trigger's
		// own update changes version, so it does not fire again; e.g. a color change on a row at
		// version 3 leaves 3, then the trigger sets 4.
		db.execSQL("CREATE TRIGGER on_bookmark_update_increment_bookmark_version AFTER UPDATE ON bookmarks WHEN NEW.version = OLD.version BEGIN UPDATE bookmarks SET version = version + 1 WHERE _id = NEW._id;END;");
		db.execSQL("CREATE TABLE IF NOT EXISTS notes (_id INTEGER PRIMARY KEY AUTOINCREMENT, title VARCHAR, note TEXT, creationdate INTEGER, editdate INTEGER, flags INTEGER DEFAULT 0 NOT NULL, version INTEGER DEFAULT 1 NOT NULL);");
		// UNIQUE ... ON CONFLICT IGNORE makes a second insert of the same note and verse a no-op,
		// and ON DELETE CASCADE removes a note's references with it when SQLite foreign key
		// enforcement is on for the connection.
		db.execSQL("CREATE TABLE IF NOT EXISTS bible_references (_id INTEGER PRIMARY KEY AUTOINCREMENT, note_id INTEGER, book INTEGER, chapter INTEGER, vers INTEGER, FOREIGN KEY (note_id) REFERENCES notes(_id) ON DELETE CASCADE, UNIQUE (note_id, book, chapter, vers) ON CONFLICT IGNORE);");
		db.execSQL("CREATE TRIGGER on_note_update_increment_notes_version AFTER UPDATE ON notes WHEN NEW.version = OLD.version BEGIN UPDATE notes SET version = version + 1 WHERE _id = NEW._id;END;");
		// This trigger and the next make adding or removing a reference count as a change to its
		// note, so the note's version rises too.
		db.execSQL("CREATE TRIGGER on_reference_delete_increment_notes_version AFTER DELETE ON bible_references BEGIN UPDATE notes SET version = version + 1 WHERE _id = OLD.note_id;END;");
		db.execSQL("CREATE TRIGGER on_reference_insert_increment_notes_version AFTER INSERT ON bible_references BEGIN UPDATE notes SET version = version + 1 WHERE _id = NEW.note_id;END;");

		// The seeded note gets one timestamp for both creation and edit.
		final long date = Calendar.getInstance().getTimeInMillis();
		final ContentValues cv = new ContentValues();
		// The fixed _id of 1 is what the seeded references below use as their note_id.
		cv.put("_id", 1L);
		cv.put("title", appContext.getString(R.string.note_default_first_note_title));
		cv.put("note", appContext.getString(R.string.note_default_first_note_text));
		cv.put("creationdate", date);
		cv.put("editdate", date);
		cv.put("flags", 0);
		db.insert("notes", null, cv);

		VerseRef[] defVerses;
		// The resource holds comma-separated entries of book;chapter;verse, so an entry "1;2;3"
		// gives book 1, chapter 2, verse 3.
		String[] split = appContext.getString(R.string.note_default_first_note_references).split(",");
		defVerses = new VerseRef[split.length];

		for (int i = 0; i < split.length; i++) {
			String[] parts = split[i].split(";");
			VerseRef ref = null;
			// An entry with fewer than three parts, a non-numeric part, or a book number that
			// booksByNumber.get rejects becomes null and is skipped below.
			if (parts.length >= 3) {
				try {
					BibleBook book = BibleBook.booksByNumber.get(Integer.parseInt(parts[0]));
					ref = new VerseRef(book, Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
				} catch (NumberFormatException | IndexOutOfBoundsException e) {
					ref = null;
				}
			}

			defVerses[i] = ref;
		}

		for (final VerseRef reference : defVerses) {
			if (reference != null) {
				// cv still holds the note's columns, so it is cleared before each reference row is
				// filled.
				cv.clear();
				cv.put("note_id", 1L);
				cv.put("book", reference.book.number);
				cv.put("chapter", reference.chapter);
				cv.put("vers", reference.verse);
				db.insert("bible_references", null, cv);
			}
		}
	}

	@Override
	public synchronized void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
		super.onUpgrade(db, oldVersion, newVersion);
		// Cases fall through: an old version runs its own step and every later one, then breaks
		// after the 11 step; e.g. oldVersion 9 runs the 9, 10 and 11 steps, and anything outside 5
		// to 11 reaches default and throws.
		switch (oldVersion) {
			case 5:
				db.execSQL("ALTER TABLE bookmarks ADD COLUMN labels TEXT DEFAULT ''");
				//Added 'labels' to bookmarks
			case 6:
				// INSERT ... SELECT * copies by position, so notes_tmp must have exactly the five
				// columns of the new notes table in the same order.
				db.execSQL("DROP TABLE IF EXISTS notes_tmp");
				db.execSQL("ALTER TABLE notes RENAME TO notes_tmp");
				db.execSQL("CREATE TABLE IF NOT EXISTS notes (_id INTEGER PRIMARY KEY AUTOINCREMENT, title VARCHAR, note TEXT, creationdate INTEGER, editdate INTEGER);");
				db.execSQL("INSERT INTO notes SELECT * FROM notes_tmp");
				db.execSQL("DROP TABLE IF EXISTS notes_tmp");
			case 7:
			// Versions 7 and 8 share this step, which drops and recreates references and
			// bookmarks, so their existing rows are not carried over.
			case 8:
				db.execSQL("DROP TABLE IF EXISTS bible_references");
				db.execSQL("CREATE TABLE IF NOT EXISTS bible_references (_id INTEGER PRIMARY KEY AUTOINCREMENT, note_id INTEGER, book INTEGER, chapter INTEGER, vers INTEGER);");
				db.execSQL("DROP TABLE IF EXISTS bookmarks");
				db.execSQL("CREATE TABLE IF NOT EXISTS bookmarks (_id INTEGER PRIMARY KEY AUTOINCREMENT, book INTEGER, chapter INTEGER, vers INTEGER, color INTEGER, labels TEXT, text TEXT);");
				//Rebuild references & bookmarks tables
			case 9:
				// Adds the foreign key and unique constraint by rebuilding through a temp table;
				// the temp table is left in place here, and the 10 step drops it before it reuses
				// the name.
				db.execSQL("DROP TABLE IF EXISTS bible_references_tmp");
				db.execSQL("ALTER TABLE bible_references RENAME TO bible_references_tmp");
				db.execSQL("CREATE TABLE IF NOT EXISTS bible_references (_id INTEGER PRIMARY KEY AUTOINCREMENT, note_id INTEGER, book INTEGER, chapter INTEGER, vers INTEGER, FOREIGN KEY (note_id) REFERENCES notes(_id) ON DELETE CASCADE, UNIQUE (note_id, book, chapter, vers) ON CONFLICT IGNORE);");
				// Rows that repeat a note and verse are dropped silently by the table's ON
				// CONFLICT IGNORE.
				db.execSQL("INSERT INTO bible_references SELECT * FROM bible_references_tmp");
			case 10:
				db.execSQL("DROP TABLE IF EXISTS search_history;");
				db.execSQL("DROP TABLE IF EXISTS bible_references_tmp");
				db.execSQL("ALTER TABLE bible_references RENAME TO bible_references_tmp");
				db.execSQL("CREATE TABLE IF NOT EXISTS bible_references (_id INTEGER PRIMARY KEY AUTOINCREMENT, note_id INTEGER, book INTEGER, chapter INTEGER, vers INTEGER, FOREIGN KEY (note_id) REFERENCES notes(_id) ON DELETE CASCADE, UNIQUE (note_id, book, chapter, vers) ON CONFLICT IGNORE);");
				db.execSQL("INSERT INTO bible_references SELECT * FROM bible_references_tmp");
				// New flags default to 0, the value getNotes filters on, so existing notes stay
				// listed.
				db.execSQL("ALTER TABLE notes ADD flags INTEGER DEFAULT 0 NOT NULL;");
			case 11:
				// Existing rows start at version 1 from the column default, and the triggers made
				// next keep it rising exactly as onCreate sets them up.
				db.execSQL("ALTER TABLE bookmarks ADD version INTEGER DEFAULT 1 NOT NULL;");
				db.execSQL("CREATE TRIGGER on_bookmark_update_increment_bookmark_version AFTER UPDATE ON bookmarks WHEN NEW.version = OLD.version BEGIN UPDATE bookmarks SET version = version + 1 WHERE _id = NEW._id;END;");
				db.execSQL("ALTER TABLE notes ADD version INTEGER DEFAULT 1 NOT NULL;");
				db.execSQL("CREATE TRIGGER on_note_update_increment_notes_version AFTER UPDATE ON notes WHEN NEW.version = OLD.version BEGIN UPDATE notes SET version = version + 1 WHERE _id = NEW._id;END;");
				db.execSQL("CREATE TRIGGER on_reference_delete_increment_notes_version AFTER DELETE ON bible_references BEGIN UPDATE notes SET version = version + 1 WHERE _id = OLD.note_id;END;");
				db.execSQL("CREATE TRIGGER on_reference_insert_increment_notes_version AFTER INSERT ON bible_references BEGIN UPDATE notes SET version = version + 1 WHERE _id = NEW.note_id;END;");
				//Add a version column that's automatically incremented by triggers.
				break;
			default:
				throw new IllegalStateException("onUpgrade() with unknown oldVersion " + oldVersion);
		}
	}

	/**
	 * Turns each row into a Bookmark in cursor order and closes the cursor, so callers must not
	 * use it afterwards; an empty cursor gives an empty list.
	 */
	public final synchronized List<Bookmark> readBookmarks(final Cursor cursor) {
		final List<Bookmark> bookmarks = new ArrayList<>();
		if (cursor.moveToFirst()) {
			do {
				final VerseRef verseRef = new VerseRef(
						cursor.getInt(cursor.getColumnIndex("book")),
						cursor.getInt(cursor.getColumnIndex("chapter")),
						cursor.getInt(cursor.getColumnIndex("vers")));

				int color = cursor.getInt(cursor.getColumnIndex("color"));
				// Every row needs a non-null text, since trim() is called on it.
				String text = cursor.getString(cursor.getColumnIndex("text")).trim();
				bookmarks.add(new Bookmark(verseRef, text, color));

			} while (cursor.moveToNext());
		}

		cursor.close();

		return bookmarks;
	}

	public synchronized void maintainTables(boolean forceDeleteAll, boolean removeOrphans) {
		ScriptureUtils.clearTables(requireDatabase(), forceDeleteAll, removeOrphans,
				"bookmarks",
				"bible_references",
				"notes"

		);
	}

	public synchronized List<Bookmark> getBookmarksByColor() {
		// Adding 0 makes SQLite compare the columns as numbers, so a value stored as text such as
		// '10' sorts after '9'; each term sorts ascending.
		final Cursor cursor = requireDatabase().rawQuery("SELECT * FROM bookmarks ORDER BY color + 0, book + 0, chapter + 0, vers + 0 ASC", null);
		return readBookmarks(cursor);
	}

	public synchronized List<Bookmark> getBookmarksByVerse() {
		final Cursor cursor = requireDatabase().rawQuery("SELECT * FROM bookmarks ORDER BY book + 0, chapter + 0, vers + 0 ASC", null);
		return readBookmarks(cursor);
	}

	/**
	 * Returns an open cursor over all bookmarks; the caller owns it and must close it.
	 */
	public synchronized Cursor getBookmarksCursor() {
		return requireDatabase().rawQuery("SELECT * FROM bookmarks", null);
	}

	public synchronized List<Note> getNotes() {
		// Notes whose flags are not 0 are left out; the rest come newest edit first.
		final Cursor cursor = requireDatabase().rawQuery("SELECT * FROM notes WHERE flags=0 ORDER BY editdate DESC", null);

		final List<Note> notes = new ArrayList<>();
		if (cursor.moveToFirst()) {
			do {
				final String note = cursor.getString(cursor.getColumnIndex("note"));
				final String title = cursor.getString(cursor.getColumnIndex("title"));
				final long timeEdited = cursor.getLong(cursor.getColumnIndex("editdate"));
				final long timeCreated = cursor.getLong(cursor.getColumnIndex("creationdate"));
				final long id = cursor.getLong(cursor.getColumnIndex("_id"));
				// Note takes the text before the title and the creation time before the edit time.
				notes.add(new Note(id, note, title, timeCreated, timeEdited));
			} while (cursor.moveToNext());
		}

		cursor.close();
		return notes;
	}

	/**
	 * Collects every verse in the given chapter that any note references; the HashSet folds
	 * repeats of a verse by VerseRef's equals and hashCode.
	 */
	public synchronized HashSet<VerseRef> getReferencesForChapter(VerseRef forChapterOf) {
		Cursor cursor = null;
		try {
			cursor = requireDatabase().rawQuery("SELECT * FROM bible_references WHERE book=? AND chapter=?", new String[]{forChapterOf.book.number + "", forChapterOf.chapter + ""});
			// Sized by the row count, so the set need not grow while it is filled.
			HashSet<VerseRef> references = new HashSet<>(cursor.getCount());

			if (cursor.moveToFirst()) {
				do {
					final VerseRef verseRef = new VerseRef(
							cursor.getInt(cursor.getColumnIndex("book")),
							cursor.getInt(cursor.getColumnIndex("chapter")),
							cursor.getInt(cursor.getColumnIndex("vers")));
					references.add(verseRef);
				} while (cursor.moveToNext());
			}

			return references;
		} finally {
			// The finally block closes the cursor even when reading a row throws.
			if (cursor != null)
				cursor.close();
		}
	}

	public synchronized Cursor getReferencesCursor() {
		return requireDatabase().rawQuery("SELECT * FROM bible_references", null);
	}

	public synchronized List<Note> getNotesForVerse(VerseRef verse) {
		// Gives one note per matching reference row and, unlike getNotes, does not filter on
		// flags.
		Cursor cursor = requireDatabase().rawQuery("SELECT note.* FROM notes note INNER JOIN bible_references ref on ref.note_id = note._id WHERE ref.book=? AND ref.chapter=? AND ref.vers=?",
				new String[]{verse.book.number + "", verse.chapter + "", verse.verse + ""});

		List<Note> notes = new ArrayList<>();
		if (cursor.moveToFirst()) {
			do {
				final String note = cursor.getString(cursor.getColumnIndex("note"));
				final String title = cursor.getString(cursor.getColumnIndex("title"));
				final long timeEdited = cursor.getLong(cursor.getColumnIndex("editdate"));
				final long timeCreated = cursor.getLong(cursor.getColumnIndex("creationdate"));
				final long id = cursor.getLong(cursor.getColumnIndex("_id"));
				notes.add(new Note(id, note, title, timeCreated, timeEdited));
			} while (cursor.moveToNext());
		}

		cursor.close();
		return notes;
	}

	/**
	 * True as soon as any note references the verse; the cursor is closed on both paths.
	 */
	public synchronized boolean hasReference(VerseRef reference) {
		final String[] args = new String[]{"" + reference.book.number, "" + reference.chapter, "" + reference.verse};
		final Cursor queryCursor = requireDatabase().rawQuery("SELECT * FROM bible_references  WHERE book=? AND chapter=? AND vers=?", args);
		if (queryCursor.moveToFirst()) {
			queryCursor.close();
			return true;
		}

		queryCursor.close();
		return false;
	}

	/**
	 * Deletes by verse inside one transaction and commits only when the rows deleted equal the
	 * number of distinct verses; e.g. two bookmarks on one verse make a set of 1, delete 1 then 0
	 * rows, total 1, so it commits. An empty call commits nothing and returns true.
	 */
	public boolean deleteBookmarks(Bookmark... bookmarks) {
		requireDatabase().beginTransaction();
		try {
			int delNum = 0;
			HashSet<VerseRef> set = new HashSet<>();
			for (Bookmark b : bookmarks) {
				set.add(b.verse);
				delNum += requireDatabase().delete("bookmarks", "book=? AND chapter=? AND vers=?", new String[]{"" + b.verse.book.number, "" + b.verse.chapter, "" + b.verse.verse});
			}

			if (delNum != set.size()) {
				// Returning here skips setTransactionSuccessful, so endTransaction in finally
				// rolls back every delete made in this call.
				return false;
			}

			requireDatabase().setTransactionSuccessful();
		} finally {
			requireDatabase().endTransaction();
		}

		return true;
	}

	public Note getNote(long noteId) {
		final Cursor cursor = requireDatabase().rawQuery("SELECT * FROM notes WHERE _id=? LIMIT 1", new String[]{"" + noteId});
		// No note with that id gives null.
		if (!cursor.moveToFirst()) {
			cursor.close();
			return null;
		}

		final String note = cursor.getString(cursor.getColumnIndex("note"));
		final String title = cursor.getString(cursor.getColumnIndex("title"));
		final long timeEdited = cursor.getLong(cursor.getColumnIndex("editdate"));
		final long timeCreated = cursor.getLong(cursor.getColumnIndex("creationdate"));
		final Note resultNote = new Note(noteId, note, title, timeCreated, timeEdited);

		cursor.close();

		final Cursor referenceIdCursor = requireDatabase().rawQuery("SELECT * FROM bible_references WHERE note_id=?", new String[]{"" + noteId});
		final List<VerseRef> references = new ArrayList<>(referenceIdCursor.getCount());
		// On a fresh cursor moveToNext lands on the first row, so this loop reads every row from
		// the start.
		while (referenceIdCursor.moveToNext()) {
			references.add(new VerseRef(
					referenceIdCursor.getInt(referenceIdCursor.getColumnIndex("book")),
					referenceIdCursor.getInt(referenceIdCursor.getColumnIndex("chapter")),
					referenceIdCursor.getInt(referenceIdCursor.getColumnIndex("vers"))
			));
		}

		referenceIdCursor.close();

		// Clearing first replaces whatever references the Note constructor set with those read
		// from the table.
		resultNote.references.clear();
		resultNote.references.addAll(references);

		return resultNote;
	}

	public synchronized boolean addReference(long noteId, VerseRef verse) {
		final ContentValues cv = new ContentValues();
		cv.put("note_id", noteId);
		cv.put("book", verse.book.number);
		cv.put("chapter", verse.chapter);
		cv.put("vers", verse.verse);
		// insert reports failure as -1, which turns into false.
		return (requireDatabase().insert("bible_references", null, cv) != -1);
	}

	// Returns -2 when all references were added, -200 otherwise.
	public synchronized int addReferences(long noteId, VerseRef... verses) {
		int result = -2;
		requireDatabase().beginTransaction();
		try {
			for (VerseRef v : verses) {
				// On the first failed insert it returns from inside try, and finally ends the
				// transaction without success, so references already added in this call are rolled
				// back; no verses gives -2.
				if (!addReference(noteId, v)) {
					result = -200;
					return result;
				}
			}

			requireDatabase().setTransactionSuccessful();

		} catch (SQLiteConstraintException e) {
			// A constraint exception also gives -200, with the transaction rolled back the same
			// way.
			result = -200;
		} finally {
			requireDatabase().endTransaction();
		}
		return result;
	}

	public boolean deleteNotes(Long... noteIds) {
		final SQLiteDatabase db = requireDatabase();
		// No ids means nothing is deleted and the result is true.
		if (noteIds.length != 0) {
			try {
				int rowsAffected = db.delete("notes", "_id IN(" + ScriptureUtils.joinIds(noteIds) + ")", null);
				// Fewer rows than ids, such as an id with no note, gives false, yet rows that did
				// match stay deleted since no transaction wraps this delete.
				if (rowsAffected != noteIds.length) {
					return false;
				}
			} catch (SQLException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}


	/**
	 * Matches the row by the bookmark's own verse, so this can change color and text but cannot
	 * move a bookmark; true when at least one row matched, and the update trigger bumps its
	 * version.
	 */
	public synchronized boolean updateBookmark(Bookmark bookmark) {
		final VerseRef bkVerse = bookmark.verse;
		final ContentValues cv = new ContentValues();
		cv.put("book", bkVerse.book.number);
		cv.put("chapter", bkVerse.chapter);
		cv.put("vers", bkVerse.verse);
		cv.put("color", bookmark.color);
		cv.put("text", bookmark.text);
		return (requireDatabase().update("bookmarks", cv, "book=? AND chapter=? AND vers=?", new String[]{"" + bkVerse.book.number, "" + bkVerse.chapter, "" + bkVerse.verse}) > 0);
	}

	/**
	 * Opens the database and counts the reference; pair with close().
	 */
	public synchronized void ensureOpen() {
		// The returned database is not kept; the call is made only for the opening it does.
		getWritableDatabase();
	}

	/**
	 * Readies a wipe of the local data: opens the database (pair with close()) and forgets the
	 * sync state, so the next synchronization takes every remote item afresh instead of deleting
	 * remote files whose local rows are gone.
	 */
	public synchronized void reset() {
		ensureOpen();
		SyncDatabaseHelper syncDatabase = SyncDatabaseHelper.getInstance(appContext);
		// Each openDatabase is paired with close in finally, so the sync helper is closed even if
		// the delete throws.
		syncDatabase.openDatabase();
		try {
			// A null where clause deletes every row of sync_status.
			syncDatabase.requireDatabase().delete("sync_status", null, null);
		} finally {
			syncDatabase.close();
		}
	}

	/**
	 * Tells listeners that the bookmarks changed as a whole, so they drop what they hold of them.
	 */
	public void notifyBookmarksChanged() {
		// Both notify methods send the same shared BroadcastHub.payload and differ only in the
		// action string.
		BroadcastHub.send("org.syretra.app.ugb.ACTION_BOOKMARKS_CHANGED", BroadcastHub.payload);
	}

	/**
	 * Tells listeners that the notes and their references changed.
	 */
	public void notifyChanged() {
		BroadcastHub.send("org.syretra.app.ugb.ACTION_NOTES_CHANGED", BroadcastHub.payload);
	}
}
