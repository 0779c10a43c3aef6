/*
 * A singleton, created lazily, that wraps an SQLiteOpenHelper. The footprint table is created the
 * first time the database is opened. saveFootPrint inserts one row per footprint and tags it with
 * the openId of the user that UserDataMan returns at insert time.
 */
package com.tormevex.etool.user;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tormevex.etool.AppContextHolder;

/**
 * Local SQLite store of the user's footprints (table footprint), each stamped with the open id
 * of the user signed in when it was made (empty when nobody is).
 */
public class UserSQLDataMan {

	private static final String DB_NAME = "user.db";
	private static final int DB_VERSION = 1;

	private static UserSQLDataMan dbDataManager;

	private final SQLiteOpenHelper helper;

	private UserSQLDataMan(Context context) {
		// Nothing is opened here; the database file is created, and onCreate runs, on the first
		// getWritableDatabase call.
		helper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("create table footprint(id integer primary key autoincrement, openId text, type text, "
						+ "targetId text, action text, title text, imgUrl text, createTime integer)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/**
	 * Synchronized so that threads racing on the first call share one instance and one helper.
	 */
	public static synchronized UserSQLDataMan getDbDataManager() {
		if (dbDataManager == null) {
			dbDataManager = new UserSQLDataMan(AppContextHolder.getContext());
		}
		return dbDataManager;
	}

	/**
	 * Synchronized on the instance, so inserts from several threads run one at a time, on the
	 * caller's thread; a null footprint is ignored.
	 */
	public synchronized void saveFootPrint(FootPrint footPrint) {
		if (footPrint == null) {
			return;
		}
		// The user is looked up when the footprint is saved, not when it was made, so a footprint
		// saved after a sign-in change carries the new user's openId.
		User user = UserDataMan.getUserDataMan().getUser();
		ContentValues values = new ContentValues();
		values.put("openId", user == null || user.getOpenId() == null ? "" : user.getOpenId());
		values.put("type", footPrint.type);
		values.put("targetId", footPrint.targetId);
		values.put("action", footPrint.action);
		values.put("title", footPrint.title);
		values.put("imgUrl", footPrint.imgUrl);
		values.put("createTime", footPrint.createTime);
		// The id column fills itself through autoincrement; the other columns take the values put
		// above.
		helper.getWritableDatabase().insert("footprint", null, values);
	}
}
