/*
 * Creates the app's SQLite file "ytool.db" at schema version 1 through SQLiteOpenHelper, which
 * calls onCreate once, when the file does not exist yet. onCreate builds four tables. onUpgrade is
 * empty, so raising the version passed to super leaves existing tables as they are.
 */
package com.tormevex.etool.localbook.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BookDbHelper extends SQLiteOpenHelper {
	public BookDbHelper(Context context) {
		super(context, "ytool.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "create table news(id bigint auto_increment,newsId int,title varchar(200),version int,content text,channel varchar(50),primary key(id));";
		// Each table gets its own execSQL call because execSQL runs only one statement per call.
		db.execSQL(sql);
	    String sql2 = "create table favarite_category(id bigint auto_increment,category varchar(200) ,primary key(id));";
        db.execSQL(sql2);
        String sql3="create table wordbook(id bigint auto_increment,word varchar(200),time bigint(20),content text, primary key(id));";
        db.execSQL(sql3);
        String sql4="create table web_addr(id bigint auto_increment,title varchar(200),url text,time bigint(20),content text,clientId varchar(100), primary key(id));";
        db.execSQL(sql4);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
