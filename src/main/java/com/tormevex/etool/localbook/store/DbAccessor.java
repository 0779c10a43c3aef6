/*
 * Runs SQL on one SQLiteDatabase supplied by DbManager. queryRows, queryFirstValue and
 * executeUpdate close that database when they finish, so an accessor serves one such call and
 * later calls find isOpen false and do nothing. execute leaves the database open.
 */
package com.tormevex.etool.localbook.store;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据SQLiteDatabase数据库打开方式区分访问类.
 */
public class DbAccessor {
	private SQLiteDatabase database;

	public DbAccessor(SQLiteDatabase database) {
		this.database = database;
	}

	/**
	 * Copies every row into a String array using Cursor.getString for each column; a closed
	 * database gives an empty list.
	 */
	public List<String[]> queryRows(String sql, String[] args) {
		List<String[]> list = new ArrayList<String[]>();
		if (database.isOpen()) {
			Cursor cursor = database.rawQuery(sql, args);
			int count = cursor.getColumnCount();
			while (cursor.moveToNext()) {
				String[] row = new String[count];
				for (int i = 0; i < count; i++) {
					row[i] = cursor.getString(i);
				}
				list.add(row);
			}
			cursor.close();
			database.close();
		}
		return list;
	}

	/**
	 * Reads only column 0 of the first row; no rows, or a closed database, gives "".
	 */
	public String queryFirstValue(String sql, String[] args) {
		String value = "";
		if (database.isOpen()) {
			Cursor cursor = database.rawQuery(sql, args);
			while (cursor.moveToNext()) {
				value = cursor.getString(0);
				break;
			}
			cursor.close();
			database.close();
		}
		return value;
	}

	public void executeUpdate(String sql, String[] args) {
		if (database.isOpen()) {
			database.execSQL(sql, args);
			database.close();
		}
	}
	
	public void execute(String sql){
		if(database.isOpen()){
			database.execSQL(sql);
		}
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}

	public void setDatabase(SQLiteDatabase database) {
		this.database = database;
	}
}
