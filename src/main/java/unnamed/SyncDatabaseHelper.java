/*
 * A single SQLite helper for the whole process, at schema version 2. It stores one sync_status row
 * per local item, keyed in practice by item type plus local id, together with that item's remote
 * id and version columns. Writes and queries go through requireDatabase() from the base class;
 * openDatabase() opens the writable database.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public final class SyncDatabaseHelper extends RefCountedDatabaseHelper {

    /**
     * Synchronized, so concurrent first calls create only one instance. It keeps the application
     * context rather than the caller's context.
     */
    public static synchronized SyncDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SyncDatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    public static SyncDatabaseHelper instance;

    public SyncDatabaseHelper(Context context) {
        super(context, "syncDatabase.db", 2);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // No unique constraint covers (item_type, local_id); upsertStatus keeps the pairing by
        // trying an update before it inserts.
        database.execSQL(
                "CREATE TABLE IF NOT EXISTS `sync_status` ("
                        + "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
                        + " item_type TEXT NOT NULL, "
                        + " local_id INTEGER NOT NULL, "
                        + " local_version INTEGER NOT NULL, "
                        + " remote_id TEXT DEFAULT NULL, "
                        + " remote_version TEXT DEFAULT NULL"
                        + ");"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        super.onUpgrade(database, oldVersion, newVersion);
        // Only an upgrade from version 1 is handled; any other old version throws.
        switch (oldVersion) {
            case 1:
                // The old table is renamed, not dropped, so its rows can be copied into the table
                // that onCreate builds next.
                database.execSQL("ALTER TABLE sync_status RENAME TO sync_status_old");

                onCreate(database);

                // Columns map as group_name to item_type, sync_id to remote_id and version to
                // remote_version. local_version becomes 1 when changed is 0, and 0 otherwise.
                database.execSQL(
                        "INSERT INTO sync_status"
                                + " (item_type, local_id, local_version, remote_id, remote_version)"
                                + " SELECT group_name, local_id,"
                                + " CASE WHEN changed = 0 THEN 1 ELSE 0 END,"
                                + " sync_id, version"
                                + " FROM sync_status_old;"
                );

                database.execSQL("DROP TABLE sync_status_old;");
                break;
            default:
                throw new IllegalStateException("onUpgrade() with unknown oldVersion " + oldVersion);
        }
    }

    public boolean upsertStatus(String itemType, long localId, long localVersion, String remoteId, String remoteVersion) {
        ContentValues values = new ContentValues();
        values.put("local_version", localVersion);
        values.put("remote_id", remoteId);
        values.put("remote_version", remoteVersion);

        // The local id is bound as decimal text, for example 42 becomes "42". Every row that
        // matches the type and id is updated.
        int rowsAffected = requireDatabase().update(
                "sync_status",
                values,
                "item_type = ? AND local_id = ?",
                new String[]{itemType, "" + localId});

        if (rowsAffected > 0) {
            return true;
        } else {
            // Only the insert needs the key columns, since the update above found them through its
            // where clause.
            values.put("item_type", itemType);
            values.put("local_id", localId);
            long resultRowId = requireDatabase().insert("sync_status", null, values);
            // SQLiteDatabase.insert returns -1 on failure, which becomes false.
            return resultRowId != -1;
        }
    }

    /**
     * Unlike upsertStatus, this never inserts; when no row matches, it logs the call and returns
     * false.
     */
    public boolean updateVersion(String itemType, long localId, long localVersion, String remoteId, String version) {
        ContentValues values = new ContentValues();
        values.put("remote_version", version);
        values.put("remote_id", remoteId);
        values.put("local_version", localVersion);

        int rows = requireDatabase().update(
                "sync_status",
                values,
                "item_type = ? AND local_id = ?",
                new String[]{itemType, "" + localId});
        if (rows > 0) {
            return true;
        } else {
            Log.e("SyncDatabase", "Could not set version(" + version + ") for sync entry: " + itemType + "_" + localId + " " + remoteId);
            return false;
        }
    }

    public boolean deleteByRemoteId(String remoteId) {
        // Removes every row with this remote id; the result is true if at least one was deleted.
        int rows = requireDatabase().delete(
                "sync_status",
                "remote_id = ?",
                new String[]{
                        remoteId
                });
        return rows > 0;
    }

    public SyncStatus findByRemoteId(String remoteId) {
        SyncStatus syncStatus = null;

        SQLiteDatabase db = requireDatabase();
        String query = "SELECT "
                + "item_type, local_id, local_version, remote_id, remote_version"
                + " FROM sync_status"
                + " WHERE remote_id = ?"
                + " LIMIT 1;";
        Cursor cursor = db.rawQuery(query, new String[]{remoteId});

        // The query is limited to one row and the loop breaks after it, so the method returns the
        // first match or null when there is none.
        while (cursor.moveToNext()) {
            syncStatus = new SyncStatus(
                    cursor.getString(cursor.getColumnIndex("item_type")),
                    cursor.getLong(cursor.getColumnIndex("local_id")),
                    cursor.getLong(cursor.getColumnIndex("local_version")),
                    cursor.getString(cursor.getColumnIndex("remote_id")),
                    cursor.getString(cursor.getColumnIndex("remote_version"))
            );
            break;
        }

        cursor.close();

        return syncStatus;
    }

    /**
     * Opens the database and counts the reference; pair with close().
     */
    public synchronized void openDatabase() {
        getWritableDatabase();
    }

}
