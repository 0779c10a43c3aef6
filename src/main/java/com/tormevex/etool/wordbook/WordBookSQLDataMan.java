package com.tormevex.etool.wordbook;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tormevex.etool.AppContextHolder;
import com.tormevex.etool.GsonHolder;
import com.tormevex.etool.localbook.store.BookDbHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's own word book: the words saved from the reading and listening screens, in the
 * wordbook table of ytool.db (BookDbHelper), one row per word with the whole entry as JSON.
 */
public class WordBookSQLDataMan {
    private static WordBookSQLDataMan dataMan;

    private final BookDbHelper helper;

    private WordBookSQLDataMan() {
        helper = new BookDbHelper(AppContextHolder.getContext());
    }

    public static synchronized WordBookSQLDataMan getDbDataManager() {
        if (dataMan == null) {
            dataMan = new WordBookSQLDataMan();
        }
        return dataMan;
    }

    public synchronized boolean isExistWordBook(String word) {
        if (word == null) {
            return false;
        }
        Cursor c = helper.getReadableDatabase().rawQuery("select count(*) from wordbook where word = ?",
                new String[]{word});
        try {
            return c.moveToFirst() && c.getInt(0) > 0;
        } finally {
            c.close();
        }
    }

    public synchronized void deleteWordBook(String word) {
        if (word == null) {
            return;
        }
        helper.getWritableDatabase().delete("wordbook", "word = ?", new String[]{word});
    }

    /** Saves the word, replacing an earlier entry of the same word; the time is the save time. */
    public synchronized void saveWordbook(WordBook wordBook) {
        if (wordBook == null || wordBook.getWord() == null) {
            return;
        }
        long time = System.currentTimeMillis();
        wordBook.setTime(time);
        ContentValues values = new ContentValues();
        values.put("word", wordBook.getWord());
        values.put("time", time);
        values.put("content", GsonHolder.getInstance().getGson().toJson(wordBook));
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("wordbook", "word = ?", new String[]{wordBook.getWord()});
            db.insert("wordbook", null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The saved words, newest first. */
    public synchronized List<WordBook> listWordBooks() {
        List<WordBook> list = new ArrayList<WordBook>();
        Cursor c = helper.getReadableDatabase().rawQuery("select content from wordbook order by time desc", null);
        try {
            while (c.moveToNext()) {
                try {
                    WordBook wordBook = GsonHolder.getInstance().getGson().fromJson(c.getString(0), WordBook.class);
                    if (wordBook != null) {
                        list.add(wordBook);
                    }
                } catch (Exception e) {
                    // a row that is not a word entry is left out
                }
            }
        } finally {
            c.close();
        }
        return list;
    }
}
