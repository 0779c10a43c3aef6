/*
 * One lazily opened, writable database is shared by every DbSupport through a static DbContext,
 * and getSystemDbContext creates it on the first call under a class lock. DbContext runs
 * statements and queries on it. Only the plain execSQL path rewrites statements into SQLite's
 * form.
 */
package com.tormevex.etool.readfollow;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tormevex.etool.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the stores kept in the app's own SQLite database (circle messages, dubbing, quiz
 * answers). The database is created with the table quanzi_msg; the other stores create their
 * tables themselves. The stores' SQL is written in the MySQL form ("id bigint auto_increment ...
 * primary key(id)", "limit offset,count"): a "bigint auto_increment" column is created as SQLite's
 * integer row id, so it is numbered on insert.
 */
public class DbSupport {

	private static final String DB_NAME = "etool_system.db";
	/**
	 * onUpgrade does nothing, so raising this number changes no table.
	 */
	private static final int DB_VERSION = 1;

	private static DbContext dbContext;

	public DbContext getSystemDbContext() {
		// The lock is the class itself, so instances created anywhere share one check and one
		// DbContext.
		synchronized (DbSupport.class) {
			if (dbContext == null) {
				// Opening the writable database runs Helper.onCreate the first time the file is
				// made.
				dbContext = new DbContext(new Helper(AppContextHolder.getContext()).getWritableDatabase());
			}
			return dbContext;
		}
	}

	private static class Helper extends SQLiteOpenHelper {

		Helper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs only when the file is first created; a table added here later would not appear
			// on devices that already have the database.
			db.execSQL("create table quanzi_msg(id integer primary key autoincrement, targetId varchar(50),"
					+ " fromId varchar(50), type varchar(50), updateTime bigint, title varchar(200), content text,"
					+ " channel varchar(100), time bigint)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	/**
	 * The open database: statements with arguments, plain statements, and queries whose rows come
	 * back as arrays of the columns' text.
	 */
	public static class DbContext {

		private final SQLiteDatabase db;

		DbContext(SQLiteDatabase db) {
			this.db = db;
		}

		public void executeSQL(String sql, String[] args) {
			// A null argument array becomes an empty one. This path passes sql unchanged, without
			// toSqlite.
			db.execSQL(sql, args == null ? new String[0] : args);
		}

		public void execSQL(String sql) {
			// Only this path rewrites MySQL-form SQL, so table creation with auto_increment ids
			// must go through it.
			db.execSQL(toSqlite(sql));
		}

		/** The rows of a query; a missing table or a bad statement throws. */
		public List<String[]> queryList(String sql, String[] args) {
			List<String[]> rows = new ArrayList<String[]>();
			// The query text and its arguments are used as given, without toSqlite.
			Cursor cursor = db.rawQuery(sql, args);
			try {
				int columns = cursor.getColumnCount();
				while (cursor.moveToNext()) {
					String[] row = new String[columns];
					for (int i = 0; i < columns; i++) {
						// Each column is read as text, and a NULL stays null in the array.
						row[i] = cursor.getString(i);
					}
					rows.add(row);
				}
			} finally {
				// The cursor is closed even when reading a row throws.
				cursor.close();
			}
			return rows;
		}

		/** A MySQL-form statement in SQLite's form: auto-numbered ids, no trailing ";". */
		private static String toSqlite(String sql) {
			String s = sql.trim();
			if (s.endsWith(";")) {
				s = s.substring(0, s.length() - 1);
			}
			// The match ignores case and any spacing, so "id BIGINT  auto_increment" becomes "id
			// integer". A statement "create table t(id bigint auto_increment, primary key(id));"
			// thus ends as "create table t(id integer, primary key(id))".
			return s.replaceAll("(?i)bigint\\s+auto_increment", "integer");
		}
	}
}
