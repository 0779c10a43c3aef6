/*
 * Lazily created singleton over one SQLite file with two tables, each row holding an article
 * serialised by the shared Gson. Writers delete any earlier copy and insert a fresh row, so the
 * autoincrement rid doubles as recency and ordering by rid desc puts the latest save first. Reads
 * go through query, which parses each row back and drops rows that fail to parse.
 */
package com.tormevex.etool.baike;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.tormevex.etool.AppContextHolder;
import com.tormevex.etool.GsonHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Local store of baike articles in SQLite, each kept as JSON. baike_acticle holds the articles of
 * each channel (list pages, and the "refresh" and "detail" copies of opened articles), newest
 * first; baike_favorite holds each user's favourites.
 */
public class BaikeHSQLDataMan {

    private static final String DB_NAME = "baike.db";
    /**
     * Schema version; onCreate builds both tables on the first open only.
     */
    private static final int DB_VERSION = 1;

    private static BaikeHSQLDataMan dbDataManager;

    private final SQLiteOpenHelper helper;

    private BaikeHSQLDataMan(Context context) {
        helper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // id is the article's own id and may repeat across channels; rid only orders the
                // rows.
                db.execSQL("create table baike_acticle(rid integer primary key autoincrement, id integer, channel text, content text)");
                // time holds the moment of the save in milliseconds and orders the favourites.
                db.execSQL("create table baike_favorite(rid integer primary key autoincrement, id integer, openId text, content text, time integer)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized BaikeHSQLDataMan getDbDataManager() {
        // Created on the first call; the method is synchronized so two threads cannot each build a
        // helper.
        if (dbDataManager == null) {
            dbDataManager = new BaikeHSQLDataMan(AppContextHolder.getContext());
        }
        return dbDataManager;
    }

    /**
     * A page of a channel's articles, newest first: size rows from offset from.
     */
    public List<BaikeActicle> listActicle(String channel, int from, int size) {
        // E.g. from 20 and size 20 returns the 21st to 40th newest rows of the channel.
        return query("select content from baike_acticle where channel = ? order by rid desc limit ? offset ?",
                new String[]{String.valueOf(channel), String.valueOf(size), String.valueOf(from)});
    }

    /**
     * The stored copy of an article, preferring one with content; null when none is stored.
     */
    public BaikeActicle listBaikeActicle(Long id) {
        if (id == null) {
            return null;
        }
        // Searches every channel, because the same article may be saved under a list channel,
        // under refresh and under detail.
        List<BaikeActicle> copies = query("select content from baike_acticle where id = ? order by rid desc",
                new String[]{String.valueOf(id)});
        for (BaikeActicle acticle : copies) {
            if (!TextUtils.isEmpty(acticle.getContent())) {
                return acticle;
            }
        }
        // When no copy has content, the newest copy is returned, or null when there is none.
        return copies.isEmpty() ? null : copies.get(0);
    }

    /**
     * Stores an article in a channel, replacing its earlier copy there; it becomes the newest.
     */
    public synchronized void saveActicle(BaikeActicle acticle, String channel) {
        // An article without an id cannot be replaced later, so it is never stored.
        if (acticle == null || acticle.getId() == null) {
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        // Deleting first keeps one row per id and channel, and the new insert gets the highest
        // rid, so it reads as the newest.
        db.delete("baike_acticle", "id = ? and channel = ?", new String[]{String.valueOf(acticle.getId()), String.valueOf(channel)});
        ContentValues values = new ContentValues();
        values.put("id", acticle.getId());
        values.put("channel", channel);
        values.put("content", GsonHolder.getInstance().getGson().toJson(acticle));
        db.insert("baike_acticle", null, values);
    }

    /**
     * Stores a pulled page in a channel so that its first article comes out first.
     */
    public synchronized void saveActicles(List<BaikeActicle> list, String channel) {
        if (list == null) {
            return;
        }
        // Saved last to first: for a page A, B, C, C is inserted first and A last, so A has the
        // highest rid and comes out first.
        for (int i = list.size() - 1; i >= 0; i--) {
            saveActicle(list.get(i), channel);
        }
    }

    /**
     * Keeps one copy of the article in the channel, e.g. the articles the user has opened.
     */
    public void saveUniqueActicle(BaikeActicle acticle, String channel) {
        saveActicle(acticle, channel);
    }

    public synchronized void saveFavoriteActicle(BaikeActicle acticle, String openId) {
        if (acticle == null || acticle.getId() == null) {
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        // Deletes by id alone, so a favourite row for this article is replaced whichever openId
        // saved it.
        db.delete("baike_favorite", "id = ?", new String[]{String.valueOf(acticle.getId())});
        ContentValues values = new ContentValues();
        values.put("id", acticle.getId());
        values.put("openId", openId);
        values.put("content", GsonHolder.getInstance().getGson().toJson(acticle));
        // Saving again refreshes the time and moves the article to the top of listFavoriteActicle.
        values.put("time", System.currentTimeMillis());
        db.insert("baike_favorite", null, values);
    }

    public boolean isExistFavoriteActicle(Long id) {
        if (id == null) {
            return false;
        }
        Cursor cursor = helper.getReadableDatabase().rawQuery("select id from baike_favorite where id = ?",
                new String[]{String.valueOf(id)});
        try {
            // True when at least one favourite row has this id, for any openId; the cursor is
            // closed in every case.
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    public void deleteFavoriteActicle(Long id) {
        if (id == null) {
            return;
        }
        helper.getWritableDatabase().delete("baike_favorite", "id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * A page of a user's favourites, the latest first.
     */
    public List<BaikeActicle> listFavoriteActicle(String openId, int from, int size) {
        // rid desc breaks ties between rows saved in the same millisecond.
        return query("select content from baike_favorite where openId = ? order by time desc, rid desc limit ? offset ?",
                new String[]{String.valueOf(openId), String.valueOf(size), String.valueOf(from)});
    }

    private List<BaikeActicle> query(String sql, String[] args) {
        List<BaikeActicle> list = new ArrayList<BaikeActicle>();
        Cursor cursor = helper.getReadableDatabase().rawQuery(sql, args);
        try {
            // Reads column 0, the content JSON, from each row; the cursor is closed even if
            // iteration throws.
            while (cursor.moveToNext()) {
                try {
                    BaikeActicle acticle = GsonHolder.getInstance().getGson().fromJson(cursor.getString(0), BaikeActicle.class);
                    if (acticle != null) {
                        list.add(acticle);
                    }
                } catch (Exception e) {
                    // A row that no longer parses is skipped.
                }
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
