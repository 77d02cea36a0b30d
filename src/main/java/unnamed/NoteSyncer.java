/*
 * Bridges the notes tables and a JSON form for syncing. toJson and jsonToNote convert between a
 * stored Note with its verse references and a JSON object holding title, text, two millisecond
 * dates and a references array. insert and update write the note row and its bible_references rows
 * inside one transaction that is committed only after every step succeeds, so an early return
 * rolls the whole change back. merge, isEqual and createConflictingCopy work on JSON alone and
 * treat references as a set. The remaining overrides delegate to the database helper obtained in
 * the constructor.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.syretra.app.ugb.statenvertaling.R;
import org.syretra.jongbloed.library.App;

/**
 * Syncer for all {@link Note}s, including the {@link VerseRef} objects associated with each
 * {@link Note}.
 */
public final class NoteSyncer extends SyncerBase {

    /**
     * Appended by createConflictingCopy; the leading space separates it from the title text.
     */
    public final String conflictingCopySuffix;
    public final NotesBookmarksDatabase noteDao;

    public NoteSyncer(Context context) {
        super(context, "note");

        conflictingCopySuffix = " " + context.getString(R.string.text_sync_conflicting_copy_postfix);
        noteDao = App.getDatabaseHelper(this.context);
    }

    /**
     * Returns null when no note has the id. Dates are written as epoch milliseconds via getTime,
     * and each reference becomes an object from referenceToJson. A JSONException is wrapped
     * unchecked.
     */
    @Override
    public JSONObject toJson(long id) {

        Note note = noteDao.getNote(id);
        if(note == null) {
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("title", note.title);
            jsonObject.put("text", note.text);
            jsonObject.put("dateCreated", note.dateCreated.getTime());
            jsonObject.put("dateModified", note.dateModified.getTime());

            // References object
            JSONArray references = new JSONArray();

            for (VerseRef reference : note.references) {
                references.put(referenceToJson(reference));
            }

            jsonObject.put("references", references);
            return jsonObject;
        } catch (JSONException e) {
            throw new RuntimeException("Unexpected JSONException", e);
        }
    }

    /**
     * Returns the new notes row id, or -1 on any failure. Column names differ from the JSON keys:
     * the text goes to note, the dates go to creationdate and editdate, and flags is always stored
     * as 0.
     */
    @Override
    public long insert(JSONObject value) {

        Note note = jsonToNote(value);
        try {
            noteDao.requireDatabase().beginTransaction();

            ContentValues values = new ContentValues();
            values.put("title", note.title);
            values.put("note", note.text);
            values.put("creationdate", note.dateCreated.getTime());
            values.put("editdate", note.dateModified.getTime());
            values.put("flags", 0);

            long noteId = noteDao.requireDatabase().insert("notes", null, values);
            // Returning here skips setTransactionSuccessful, so endTransaction in finally rolls
            // back. The same holds for a failed reference insert.
            if(noteId == -1L) {
                return -1L;
            }

            for (VerseRef reference : note.references) {
                ContentValues referenceValues = new ContentValues();
                referenceValues.put("note_id", noteId);
                referenceValues.put("book", reference.book.number);
                referenceValues.put("chapter", reference.chapter);
                referenceValues.put("vers", reference.verse);
                // insertOrThrow reports failure as an SQLException. The catch turns it into -1,
                // and finally still rolls back.
                if(noteDao.requireDatabase().insertOrThrow("bible_references", null, referenceValues) == -1L) {
                    return -1L;
                }
            }

            // Reached only when the note and every reference row were inserted; endTransaction
            // then commits.
            noteDao.requireDatabase().setTransactionSuccessful();
            return noteId;
        } catch (SQLException e) {
            e.printStackTrace();
            return -1L;
        } finally {
            noteDao.requireDatabase().endTransaction();
        }
    }

    /**
     * Returns the note's version column, or -1 when no row has that id. The cursor is closed on
     * both paths.
     */
    @Override
    public long getVersion(long id) {

        Cursor cursor = noteDao.requireDatabase().rawQuery("SELECT version FROM notes WHERE _id=? LIMIT 1", new String[]{id+""});
        if(cursor.moveToFirst()) {
            final long version = cursor.getLong(cursor.getColumnIndex("version"));
            cursor.close();
            return version;
        } else {
            cursor.close();
            return -1;
        }
    }

    /**
     * Rewrites the note row and reconciles its reference rows in one transaction. It returns
     * false, with rollback, when no row has the id or a reference insert fails. creationdate keeps
     * its stored value. SQL errors are not caught here; they propagate after finally ends the
     * transaction.
     */
    @Override
    public boolean update(long id, JSONObject value) {

        Note note = jsonToNote(value);
        note.id = id;

        String noteId = "" + note.id;
        try {
            noteDao.requireDatabase().beginTransaction();

            ContentValues values = new ContentValues();
            values.put("title", note.title);
            values.put("note", note.text);
            values.put("editdate", note.dateModified.getTime());
            values.put("flags", 0);

            // Zero updated rows means the id is unknown. Returning here skips the commit.
            if(noteDao.requireDatabase().update("notes", values, "_id=?", new String[]{noteId}) == 0) {
                return false;
            }

            List<VerseRef> references = note.references;
            // Holds, in order, the row id kept for each incoming reference, whether found or newly
            // inserted. The delete below keeps exactly these rows.
            Long[] referenceIds = new Long[references.size()];
            for (int i = 0; i < references.size(); i++) {
                VerseRef reference = references.get(i);
                String[] args = {noteId, "" + reference.book.number, "" + reference.chapter, "" + reference.verse};
                // Looks up an existing row with the same book, chapter and verse, so unchanged
                // references keep their ids instead of being recreated.
                Cursor cursor = noteDao.requireDatabase().rawQuery(
                        "SELECT _id FROM bible_references  WHERE note_id=? AND book=? AND chapter=? AND vers=? LIMIT 1",
                        args);
                boolean found;
                try {
                    found = cursor.moveToNext();
                    if(found) {
                        referenceIds[i] = cursor.getLong(cursor.getColumnIndex("_id"));
                    }
                } finally {
                    cursor.close();
                }

                // Insert references that are not stored yet.
                if(!found) {
                    ContentValues referenceValues = new ContentValues();
                    referenceValues.put("note_id", noteId);
                    referenceValues.put("book", reference.book.number);
                    referenceValues.put("chapter", reference.chapter);
                    referenceValues.put("vers", reference.verse);
                    referenceIds[i] = noteDao.requireDatabase().insert("bible_references", null, referenceValues);
                    if(referenceIds[i] == -1L) {
                        return false;
                    }
                }
            }

            // Remove the references that no longer belong to the note.
            String idList = ArrayJoiner.join(referenceIds);
            // Example: stored rows 5 (A) and 6 (B), with incoming references B and C. Row 6 is
            // found, C is inserted as row 7, and this delete removes row 5, the only one outside
            // (6, 7).
            noteDao.requireDatabase().delete("bible_references", "note_id=? AND _id NOT IN(" + idList + ")", new String[]{"" + note.id});
            noteDao.requireDatabase().setTransactionSuccessful();
        } finally {
            noteDao.requireDatabase().endTransaction();
        }
        return true;
    }

    /**
     * Returns remoteValue as is when the local note is gone, and null when the title or text
     * differ. Otherwise it writes the union of both reference sets into remoteValue and returns
     * it, keeping the remote dates.
     */
    @Override
    public JSONObject merge(long id, JSONObject remoteValue) {

        Note note = noteDao.getNote(id);
        if(note == null) {
            return remoteValue;
        }

        try {
            final String localText = note.text;
            final String remoteText = remoteValue.getString("text");

            if(!localText.equals(remoteText)) {
                return null;
            }

            final String localTitle = note.title;
            final String remoteTitle = remoteValue.getString("title");

            if(!localTitle.equals(remoteTitle)) {
                return null;
            }

            // Duplicates are dropped through VerseRef equality. Set iteration order is
            // unspecified, so the merged array may come out reordered.
            final HashSet<VerseRef> localReferences = new HashSet<>(note.references);
            final JSONArray remoteReferencesJSON = remoteValue.getJSONArray("references");

            // Merge VerseRef objects (duplicate objects are automatically filtered out by
            // the HashSet).
            for (int i = 0; i < remoteReferencesJSON.length(); i++) {
                localReferences.add(jsonToReference(remoteReferencesJSON.getJSONObject(i)));
            }

            JSONArray referencesArray = new JSONArray();

            for (VerseRef reference : localReferences) {
                referencesArray.put(referenceToJson(reference));
            }

            remoteValue.put("references", referencesArray);

            return remoteValue;
        } catch (JSONException e) {
            Log.w("NoteSyncer", "Could not complete mere due to unexpected error", e);
            return null;
        }
    }

    /**
     * Field and length checks run first. The reference lists are then compared as sets, so their
     * order does not matter.
     */
    @Override
    public boolean isEqual(JSONObject localValue, JSONObject remoteValue) {

        try {
            if(!localValue.getString("title").equals(remoteValue.getString("title")) ||
                !localValue.getString("text").equals(remoteValue.getString("text"))   ||
                localValue.getLong("dateCreated") != remoteValue.getLong("dateCreated") ||
                localValue.getLong("dateModified") != remoteValue.getLong("dateModified") ||
                localValue.getJSONArray("references").length() != remoteValue.getJSONArray("references").length()           ) {

                return false;
            }

            HashSet<VerseRef> localReferences = new HashSet<>();
            HashSet<VerseRef> remoteReferences = new HashSet<>();

            JSONArray localReferencesJSON = localValue.getJSONArray("references");
            JSONArray remoteReferencesJSON = remoteValue.getJSONArray("references");

            // Convert reference JSON arrays to HashSet<VerseRef>
            for (int i = 0; i < localReferencesJSON.length(); i++) {
                // Indexing the remote array with i stays in range because the lengths were checked
                // equal above.
                localReferences.add(jsonToReference(localReferencesJSON.getJSONObject(i)));
                remoteReferences.add(jsonToReference(remoteReferencesJSON.getJSONObject(i)));
            }

            // Make sure the sets are equal
            for (VerseRef localReference : localReferences) {
                if (!remoteReferences.contains(localReference)) {
                    return false;
                }
            }
            // The containment loop alone misses duplicates. Local [A, A] and remote [A, B] pass
            // the length check, and every local entry is found, but the sets have sizes 1 and 2,
            // so this returns false.
            return localReferences.size() == remoteReferences.size();
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The JSON keys are bibleBook, chapter and verse, while the table columns are book, chapter
     * and vers. jsonToReference reads the same keys back.
     */
    public static JSONObject referenceToJson(VerseRef reference) throws JSONException {
        JSONObject referenceObject = new JSONObject();
        referenceObject.put("bibleBook", reference.book.number);
        referenceObject.put("chapter", reference.chapter);
        referenceObject.put("verse", reference.verse);
        return referenceObject;
    }

    public static VerseRef jsonToReference(JSONObject jsonObject) throws JSONException {
        return new VerseRef(jsonObject.getInt("bibleBook"), jsonObject.getInt("chapter"), jsonObject.getInt("verse"));
    }

    /**
     * Builds a Note from the JSON form without an id; update sets one afterwards. The constructor
     * takes the text before the title.
     */
    public Note jsonToNote(JSONObject jsonObject) {
        final Note note;

        try {
            note = new Note(
                    jsonObject.getString("text"),
                    jsonObject.getString("title"),
                    jsonObject.getLong("dateCreated"),
                    jsonObject.getLong("dateModified")
            );

            JSONArray referencesJSON = jsonObject.getJSONArray("references");
            ArrayList<VerseRef> references = new ArrayList<>(referencesJSON.length());
            for(int i=0;i<referencesJSON.length();i++) {
                references.add(jsonToReference(referencesJSON.getJSONObject(i)));
            }

            // Clearing first leaves exactly the parsed references, whatever the list held before.
            note.references.clear();
            note.references.addAll(references);

            return note;
        } catch (Throwable e) {
            // Any failure, including a checked JSONException, escapes unchanged. The throw keyword
            // only satisfies the compiler, because sneakyThrow itself throws.
            throw sneakyThrow(e);
        }
    }

    /**
     * Mutates and returns the same object. For example, the title "Notes" becomes "Notes", a
     * space, and the resource text.
     */
    @Override
    public JSONObject createConflictingCopy(JSONObject conflictingValue) {

        try {
            conflictingValue.put("title", conflictingValue.getString("title") + conflictingCopySuffix);
            return conflictingValue;
        } catch (JSONException e) {
            throw new RuntimeException("Could not create conflicting copy due to unexpected JSONException", e);
        }
    }

    /**
     * Returns -1 for every value.
     */
    @Override
    public long findLocalId(JSONObject value) {
        return -1L;
    }

    @Override
    public long[] getIds() {

        SQLiteDatabase database = noteDao.requireDatabase();
        Cursor cursor = database.rawQuery("SELECT _id FROM notes;", null);
        // The array is sized from the row count and filled by cursor position, so each id lands at
        // its row index.
        long[] ids = new long[cursor.getCount()];
        int idColumnIndex = cursor.getColumnIndex("_id");

        while(cursor.moveToNext()) {
            ids[cursor.getPosition()] = cursor.getLong(idColumnIndex);
        }

        cursor.close();
        return ids;
    }

    @Override
    public void onChangesApplied() {
        noteDao.notifyChanged();
    }

    @Override
    public void close() {
        noteDao.close();
    }

    /**
     * Wraps the id in a one-element array for the helper's bulk delete and returns its result.
     */
    @Override
    public boolean delete(long id) {
        return noteDao.deleteNotes(new Long[]{id});
    }

    /**
     * Rethrows the given throwable unchanged, without wrapping checked exceptions.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so nothing is checked at runtime and the original throwable is
        // thrown as is. At the call site, T is inferred as an unchecked type.
        throw (T) thrown;
    }
}
