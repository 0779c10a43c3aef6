/*
 * Lazily built singleton over msg.db. Every method is synchronized on it, so reads and writes from
 * the fetch code and the screens take turns. Messages are written whole as Gson JSON in content,
 * with id, updateTime and readed copied into columns for lookup and ordering. Reading parses the
 * JSON back and takes the read flag from the column, which after the first insert only markReaded
 * changes.
 */
package com.tormevex.etool.msg;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tormevex.etool.AppContextHolder;
import com.tormevex.etool.GsonHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Local SQLite store of the user's messages (table msg), each kept as JSON with its id, update
 * time and read flag; listed newest first.
 */
public class MsgSQLDataMan {

	private static final String DB_NAME = "msg.db";
	private static final int DB_VERSION = 1;

	private static MsgSQLDataMan dbDataManager;

	private final SQLiteOpenHelper helper;

	private MsgSQLDataMan(Context context) {
		helper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// id is the server's id, not autoincrement, so saveMsgs can find a message again
				// by it.
				db.execSQL("create table msg(id integer primary key, updateTime integer, readed integer, content text)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public static synchronized MsgSQLDataMan getDbDataManager() {
		if (dbDataManager == null) {
			dbDataManager = new MsgSQLDataMan(AppContextHolder.getContext());
		}
		return dbDataManager;
	}

	/** size messages from offset from, newest first. */
	public synchronized List<Msg> listMsg(int from, int size) {
		List<Msg> msgs = new ArrayList<Msg>();
		// Ties on updateTime fall back to id so pages do not shift; from 20 with size 10 gives
		// rows 21 to 30.
		Cursor cursor = helper.getReadableDatabase().rawQuery(
				"select content, readed from msg order by updateTime desc, id desc limit ? offset ?",
				new String[] { String.valueOf(size), String.valueOf(from) });
		try {
			while (cursor.moveToNext()) {
				// A row whose JSON parses to null is skipped, so a page can hold fewer than size
				// messages.
				Msg msg = GsonHolder.getInstance().getGson().fromJson(cursor.getString(0), Msg.class);
				if (msg != null) {
					// The column wins over any readed value inside the JSON.
					msg.setReaded(cursor.getInt(1) != 0);
					msgs.add(msg);
				}
			}
		} finally {
			cursor.close();
		}
		return msgs;
	}

	/** The newest update time stored, 0 when there is no message. */
	synchronized long getLastUpdateTime() {
		// max() over an empty table still returns one row, holding null.
		Cursor cursor = helper.getReadableDatabase().rawQuery("select max(updateTime) from msg", null);
		try {
			return cursor.moveToFirst() ? cursor.getLong(0) : 0;
		} finally {
			cursor.close();
		}
	}

	/** Stores new messages; one already stored keeps its read flag. */
	synchronized void saveMsgs(List<Msg> msgs) {
		// Update first, and insert only when no row has the id: a message seen again gets new
		// content and time but keeps its readed column.
		SQLiteDatabase db = helper.getWritableDatabase();
		for (Msg msg : msgs) {
			// Messages without an id cannot be keyed and are dropped.
			if (msg == null || msg.getId() == null) {
				continue;
			}
			ContentValues values = new ContentValues();
			// A missing update time is stored as 0, which sorts it last.
			values.put("updateTime", msg.getUpdateTime() == null ? 0L : msg.getUpdateTime());
			values.put("content", GsonHolder.getInstance().getGson().toJson(msg));
			if (db.update("msg", values, "id = ?", new String[] { String.valueOf(msg.getId()) }) == 0) {
				values.put("id", msg.getId());
				values.put("readed", msg.isReaded() ? 1 : 0);
				db.insert("msg", null, values);
			}
		}
	}

	synchronized void markReaded(Long id) {
		// A null id changes nothing.
		if (id == null) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("readed", 1);
		helper.getWritableDatabase().update("msg", values, "id = ?", new String[] { String.valueOf(id) });
	}

	/** Deletes the messages of that update time. */
	public synchronized void deleteMsgByUpdateTime(Long updateTime) {
		if (updateTime == null) {
			return;
		}
		// Every message with exactly that time is removed, not just one.
		helper.getWritableDatabase().delete("msg", "updateTime = ?", new String[] { String.valueOf(updateTime) });
	}
}
