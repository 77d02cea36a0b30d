package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

public class RefCountedDatabaseHelper	extends SQLiteOpenHelper {

	public SQLiteDatabase database;
	public Context appContext;
	public int openCount = 0;

	public RefCountedDatabaseHelper(Context applicationContext, String dbName, int version) {
		super(applicationContext, dbName, null, version);
		appContext = applicationContext.getApplicationContext();
	}

	/**
	 * Returns the already opened database without opening it or counting a reference.
	 * 
	 * @return a Database instance
	 * @throws IllegalStateException
	 *         if the database has not been opened yet
	 */
	public synchronized SQLiteDatabase requireDatabase() {
		SQLiteDatabase database = this.database;
		if (database == null)
			throw new IllegalStateException("Database has not been opened yet!");
		return database;
	}

	/**
	 * Opens the database and counts the reference. True when it is open, so the caller must
	 * close() it again.
	 */
	public synchronized boolean open() {
		return getWritableDatabase() != null;
	}

	@Override
	public synchronized void close() {
		if (database == null || openCount == 0)
			throw new IllegalStateException("Database already closed or has never been opened.");
		else if (--openCount != 0) {
			return;
		}

		database = null;
		super.close();
	}

	@Override
	public synchronized SQLiteDatabase getReadableDatabase() {
		return getWritableDatabase();
	}

	@Override
	public synchronized SQLiteDatabase getWritableDatabase() {
		if (database == null) {
			database = super.getWritableDatabase();
		}

		openCount++;

		return database;
	}

	@Override
	public synchronized void onCreate(SQLiteDatabase db) {}

	@Override
	public synchronized void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onConfigure(SQLiteDatabase db) {
		db.setForeignKeyConstraintsEnabled(true);
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
	}
}
