/*
 * Stores the bookshelf in the SQLite table book_shelf, reached through one SQLiteOpenHelper. Each
 * row keeps the book id as primary key, the title, the whole Book written as JSON by the shared
 * Gson, and the time it was saved. Listing reads the JSON back and sorts by that time. addBook
 * inserts only ids not yet present, while saveFavoriteBook overwrites, so saving a book again
 * moves it to the top of the list.
 */
package com.tormevex.etool.book.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tormevex.etool.AppContextHolder;
import com.tormevex.etool.GsonHolder;
import com.tormevex.etool.book.data.Book;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's bookshelf of online books, in an SQLite table: one row per book id holding the book
 * as JSON, newest first.
 */
public class BookHSQLDataMan {

    private static final String DB_NAME = "bookshelf.db";
    private static final int DB_VERSION = 1;

    private static BookHSQLDataMan dbDataManager;

    private final SQLiteOpenHelper helper;

    private BookHSQLDataMan(Context context) {
        helper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Runs only when the database file does not exist yet; because id is the primary
                // key, the table holds one row per book.
                db.execSQL("create table book_shelf(id integer primary key, title text, content text, time integer)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * The helper is built on first call with the context from AppContextHolder; synchronized so
     * only one helper opens the file.
     */
    public static synchronized BookHSQLDataMan getDbDataManager() {
        if (dbDataManager == null) {
            dbDataManager = new BookHSQLDataMan(AppContextHolder.getContext());
        }
        return dbDataManager;
    }

    /**
     * Puts a book on the shelf, keeping the copy already there.
     */
    public void addBook(Book book) {
        // A null book or id is ignored, and an id already on the shelf keeps its row and saved
        // time, so the book stays where it was in the list.
        if (book == null || book.getId() == null || isExistBook(book.getId())) {
            return;
        }
        saveFavoriteBook(book);
    }

    /**
     * Puts a book on the shelf, replacing the copy already there.
     */
    public void saveFavoriteBook(Book book) {
        if (book == null || book.getId() == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("id", book.getId());
        values.put("title", book.getTitle());
        values.put("content", GsonHolder.getInstance().getGson().toJson(book));
        // listFavoriteBooks sorts on this time, so replacing a book's row moves it to the front.
        values.put("time", System.currentTimeMillis());
        // CONFLICT_REPLACE removes any row with the same id and inserts this one, so saving the
        // same book twice leaves one row.
        helper.getWritableDatabase().insertWithOnConflict("book_shelf", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteFavoriteBook(Book book) {
        if (book == null || book.getId() == null) {
            return;
        }
        // The id is passed as a bound selection argument, turned into a String because selection
        // arguments are strings.
        helper.getWritableDatabase().delete("book_shelf", "id = ?", new String[]{String.valueOf(book.getId())});
    }

    public boolean isExistBook(Long bookId) {
        if (bookId == null) {
            return false;
        }
        Cursor cursor = helper.getReadableDatabase().rawQuery("select id from book_shelf where id = ?",
                new String[]{String.valueOf(bookId)});
        try {
            // moveToFirst is true only if a row matched; the finally block closes the cursor even
            // if reading throws.
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /**
     * The books on the shelf, the latest added first.
     */
    public List<Book> listFavoriteBooks() {
        List<Book> books = new ArrayList<Book>();
        Cursor cursor = helper.getReadableDatabase().rawQuery("select content from book_shelf order by time desc", null);
        try {
            while (cursor.moveToNext()) {
                try {
                    // Each row's JSON is turned back into a Book; a row that parses to null is
                    // left out as well, so the list holds only parsed books.
                    Book book = GsonHolder.getInstance().getGson().fromJson(cursor.getString(0), Book.class);
                    if (book != null) {
                        books.add(book);
                    }
                } catch (Exception e) {
                    // A row that no longer parses is skipped.
                }
            }
        } finally {
            cursor.close();
        }
        return books;
    }
}
