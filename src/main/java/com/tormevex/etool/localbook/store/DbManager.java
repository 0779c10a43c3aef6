/*
 * Hands out DbAccessor objects over either the helper-managed "ytool.db" or a database file opened
 * directly by path. Accessors close their database after a query or update, so callers ask for a
 * fresh accessor for each operation.
 */
package com.tormevex.etool.localbook.store;

import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.tormevex.etool.AppContextHolder;

public class DbManager {

	public static final String DB_NAME = "ytool.db";
	public static final String DEFAULT_DB_PATH = "/security/db/data.db";

	public static final int DB_VERSION = 1;

	private BookDbHelper dbHelper;
	/**
	 * Resolved once per DbManager against external storage; setDbPath changes what
	 * openDefaultDatabase and getDefaultAccessor open.
	 */
	private String dbPath = Environment.getExternalStorageDirectory()
			+ DEFAULT_DB_PATH;

	public DbManager() {
		dbHelper = new BookDbHelper(AppContextHolder.getContext());
	}

	public DbAccessor getWritableAccessor() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		return new DbAccessor(db);
	}

	public DbAccessor getDefaultAccessor() {
		SQLiteDatabase sqLiteDatabase = openDefaultDatabase();
		return new DbAccessor(sqLiteDatabase);
	}

	public DbAccessor getAccessor(String dbPath) {
		SQLiteDatabase sqLiteDatabase = openDatabase(dbPath);
		return new DbAccessor(sqLiteDatabase);
	}

	public SQLiteDatabase openDefaultDatabase() {
		return openDatabase(dbPath);
	}

	public SQLiteDatabase openDatabase(String dbPath) {
		// Opens an existing file read-write without the helper, so onCreate never runs here and no
		// tables are created; SQLiteDatabase.openDatabase throws if the file cannot be opened.
		return SQLiteDatabase.openDatabase(dbPath, null,
				SQLiteDatabase.OPEN_READWRITE);
	}

	public String getDbPath() {
		return dbPath;
	}

	public void setDbPath(String dbPath) {
		this.dbPath = dbPath;
	}
}
