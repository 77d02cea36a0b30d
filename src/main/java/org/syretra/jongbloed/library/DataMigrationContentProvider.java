/*
 * Serves the notes and bookmarks database read-only to other apps through content URIs. The
 * constructor maps three paths under AUTHORITY to codes 1 to 3, and onCreate opens the shared
 * database. query turns a URI code into a table name and runs the caller's projection, selection
 * and sort order against that table with a strict query builder. insert, update and delete all
 * throw, and shutdown closes the database helper.
 */
package org.syretra.jongbloed.library;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Build;

import unnamed.NotesBookmarksDatabase;

/**
 * Exposes notes and bookmarks as content provider.
 */
public final class DataMigrationContentProvider extends ContentProvider {

    public NotesBookmarksDatabase appSqlHelper;
    public SQLiteDatabase database;

    public final UriMatcher uriMatcher;
    public final String AUTHORITY = "org.syretra.app.ugb.statenvertaling.migrationprovider";

    public DataMigrationContentProvider() {
        // With NO_MATCH, any URI not added below matches as -1, which getType and query both
        // reject as unknown.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

        uriMatcher.addURI(AUTHORITY, "bookmarks", 1);
        uriMatcher.addURI(AUTHORITY, "notes", 2);
        uriMatcher.addURI(AUTHORITY, "notes_references", 3);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new IllegalArgumentException("Unsupported operation");
    }

    @Override
    public String getType(Uri uri) {
        // Every matched path is reported as a directory of rows; for example, code 1 gives
        // "vnd.android.cursor.dir/vnd." + AUTHORITY + ".bookmarks".
        switch (uriMatcher.match(uri)) {
            case 1:
                return ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd." + AUTHORITY + ".bookmarks";
            case 2:
                return ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd." + AUTHORITY + ".notes";
            case 3:
                return ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd." + AUTHORITY + ".notes_references";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new IllegalArgumentException("Unsupported operation");
    }

    @Override
    public boolean onCreate() {
        appSqlHelper = NotesBookmarksDatabase.getInstance(getContext());
        appSqlHelper.ensureOpen();
        // The handle is taken only after ensureOpen and kept in database for every later query.
        database = appSqlHelper.requireDatabase();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        String table;

        switch (uriMatcher.match(uri)) {
            case 1:
                table = "bookmarks";
                break;
            case 2:
                table = "notes";
                break;
            case 3:
                // The notes_references path reads the bible_references table, so the URI name and
                // the table name differ.
                table = "bible_references";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables(table);
        // Strict mode makes the builder check the caller's selection before running the query;
        // strict grammar, available only from Android Q, adds checks on the query's clauses.
        queryBuilder.setStrict(true);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            queryBuilder.setStrictGrammar(true);
        }

        Cursor cursor = queryBuilder.query(database, projection, selection, selectionArgs, null, null, sortOrder);
        // The cursor watches the request URI, so it is notified when a change is signalled on that
        // URI.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public void shutdown() {
        super.shutdown();
        appSqlHelper.close();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new IllegalArgumentException("Unsupported operation");
    }
}
