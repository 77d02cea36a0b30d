/*
 * Adapts the bookmarks table to the SyncerBase sync contract. Records move between JSON with keys
 * bibleBook, chapter, verse, color and text, and rows with columns book, chapter, vers, color and
 * text: parseBookmark reads the JSON side, and toJson reads rows back into it. A remote record is
 * matched to a local row by book, chapter and verse. merge hands back the incoming JSON unchanged,
 * and onChangesApplied notifies the database that bookmarks changed.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import org.json.JSONException;
import org.json.JSONObject;
import org.syretra.jongbloed.library.App;

public final class BookmarkStore extends SyncerBase {
    public final NotesBookmarksDatabase database;

    public BookmarkStore(Context context) {
        super(context, "bookmark");
        // The helper for this store's context serves every query here, and close() shuts it down.
        this.database = App.getDatabaseHelper(this.context);
    }

    @Override // unnamed.SyncerBase
    public boolean delete(long id) {
        // Returns true only if at least one row with that _id was removed.
        return this.database.requireDatabase().delete("bookmarks", "_id=?", new String[]{"" + id}) > 0;
    }

    @Override // unnamed.SyncerBase
    public long findLocalId(JSONObject json) {
        VerseRef ref = parseBookmark(json).verse;
        // The match ignores color and text; for example, book 1, chapter 3, verse 16 queries WHERE
        // book='1' AND chapter='3' AND vers='16' LIMIT 1.
        Cursor cursor = this.database.requireDatabase().rawQuery(StringBuilderUtil.of("SELECT _id FROM bookmarks WHERE book='").append(ref.book.number).append("' AND ")
                .append("chapter").append("='").append(ref.chapter).append("' AND ").append("vers").append("='").append(ref.verse)
                .append("' LIMIT 1").toString(), null);
        try {
            // A verse with no bookmark row yields -1.
            if (!cursor.moveToNext()) {
                return -1;
            }
            return cursor.getLong(cursor.getColumnIndex("_id"));
        } finally {
            cursor.close();
        }
    }

    @Override // unnamed.SyncerBase
    public long getVersion(long id) {
        // Returns the row's version column, or -1 when no row has that id; the cursor is closed on
        // both paths.
        Cursor cursor = this.database.requireDatabase().rawQuery("SELECT version FROM bookmarks WHERE _id=? LIMIT 1", new String[]{"" + id});
        if (cursor.moveToFirst()) {
            long version = cursor.getLong(cursor.getColumnIndex("version"));
            cursor.close();
            return version;
        }
        cursor.close();
        return -1;
    }

    @Override // unnamed.SyncerBase
    public long insert(JSONObject json) {
        Bookmark bookmark = parseBookmark(json);
        NotesBookmarksDatabase db = this.database;
        // Without a database the method throws a NullPointerException instead of inserting.
        if (db != null) {
            VerseRef ref = bookmark.verse;
            ContentValues contentValues = new ContentValues();
            contentValues.put("book", ref.book.number);
            contentValues.put("chapter", ref.chapter);
            contentValues.put("vers", ref.verse);
            contentValues.put("color", bookmark.color);
            contentValues.put("text", bookmark.text);
            // SQLiteDatabase.insert returns the new row id, or -1 on failure; no version column is
            // set here.
            return db.requireDatabase().insert("bookmarks", null, contentValues);
        }
        throw null;
    }

    @Override // unnamed.SyncerBase
    public JSONObject merge(long id, JSONObject json) {
        // The incoming JSON replaces the local data as it is, whatever the local row holds.
        return json;
    }

    @Override // unnamed.SyncerBase
    public JSONObject createConflictingCopy(JSONObject json) {
        // Because merge always returns a result, this is not expected to run, and any call throws.
        throw new RuntimeException("tryMerge always returns, this method can therefor not be called!");
    }

    @Override // unnamed.SyncerBase
    public void close() {
        this.database.close();
    }

    @Override // unnamed.SyncerBase
    public boolean isEqual(JSONObject first, JSONObject second) {
        boolean same = false;
        try {
            // Compares only the five synced fields, never _id or version. A missing key or
            // non-numeric value raises JSONException, which is logged and counted as not equal.
            if (first.getInt("bibleBook") == second.getInt("bibleBook") && first.getInt("chapter") == second.getInt("chapter") && first.getInt("verse") == second.getInt("verse") && first.getInt("color") == second.getInt("color") && first.getString("text").equals(second.getString("text"))) {
                same = true;
            }
            return same;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override // unnamed.SyncerBase
    public JSONObject toJson(long id) {
        // Writes the same keys that parseBookmark reads, so a row round-trips through JSON; it
        // returns null when no row has the id.
        Cursor cursor = this.database.requireDatabase().rawQuery("SELECT * FROM bookmarks WHERE _id=" + id + " LIMIT 1;", null);
        JSONObject json = new JSONObject();
        try {
            if (!cursor.moveToNext()) {
                return null;
            }
            json.put("bibleBook", cursor.getInt(cursor.getColumnIndex("book")));
            json.put("chapter", cursor.getInt(cursor.getColumnIndex("chapter")));
            json.put("verse", cursor.getInt(cursor.getColumnIndex("vers")));
            json.put("text", cursor.getString(cursor.getColumnIndex("text")));
            json.put("color", cursor.getInt(cursor.getColumnIndex("color")));
            return json;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
    }

    @Override // unnamed.SyncerBase
    public boolean update(long id, JSONObject json) {
        // The id argument is not passed on; only the parsed bookmark goes to updateBookmark.
        return this.database.updateBookmark(parseBookmark(json));
    }

    @Override // unnamed.SyncerBase
    public long[] getIds() {
        Cursor cursor = this.database.requireDatabase().rawQuery("SELECT _id FROM bookmarks;", null);
        // The array is sized from the row count and filled at each cursor position, so ids[k] is
        // the k-th row returned.
        long[] ids = new long[cursor.getCount()];
        int columnIndex = cursor.getColumnIndex("_id");
        while (cursor.moveToNext()) {
            ids[cursor.getPosition()] = cursor.getLong(columnIndex);
        }
        cursor.close();
        return ids;
    }

    @Override // unnamed.SyncerBase
    public void onChangesApplied() {
        this.database.notifyBookmarksChanged();
    }

    /**
     * Any failure, such as JSON lacking "color", propagates as the original exception through
     * rethrow.
     */
    public Bookmark parseBookmark(JSONObject json) {
        try {
            int book = json.getInt("bibleBook");
            int chapter = json.getInt("chapter");
            int verse = json.getInt("verse");
            int color = json.getInt("color");
            String text = json.getString("text");
            return new Bookmark(new VerseRef(book, chapter, verse), text, color);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions such as JSONException without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at the call site, so no throws clause is needed; the
        // erased cast passes the original exception through unchanged.
        throw (T) thrown;
    }
}
