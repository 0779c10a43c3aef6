/*
 * Keeps three kinds of book record in one SQLite table, told apart by a kind column, behind a
 * single lazily built instance. Each public method picks a kind constant and passes it to the
 * private find or insert, or runs its own delete or update filtered on kind and path. Cursor rows
 * become BookEntry objects through toBook, whose column indexes follow COLUMNS. The database opens
 * on the first read or write, not in the constructor. Nothing stops two records of one kind and
 * path, and lookups then take the newest.
 */
package com.tormevex.etool.localbook.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tormevex.etool.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The records of local books in SQLite (localbook.db): the books on the shelf ("local"), the books
 * chosen for sharing ("share") and the books a share scan found ("share_temp"). A record keeps the
 * file path, title, author, description and cover path of a book.
 */
public class LocalBookDao {
    /**
     * Stored in the kind column; every query filters on one of these, so the three lists never
     * mix.
     */
    private static final String KIND_LOCAL = "local";
    private static final String KIND_SHARE = "share";
    private static final String KIND_SHARE_TEMP = "share_temp";

    private static final String TABLE = "local_book";
    /**
     * Order matters: toBook reads columns 0 to 5 by position, so a change here must be matched
     * there. id, kind and time are not read back.
     */
    private static final String[] COLUMNS = {"path", "title", "author", "description", "main_image", "type"};

    private static LocalBookDao instance;

    private final SQLiteOpenHelper helper;

    private LocalBookDao(Context context) {
        // The file and table are made on the first getReadableDatabase or getWritableDatabase
        // call, not here.
        helper = new SQLiteOpenHelper(context, "localbook.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // id grows with each insert, so ordering by id desc gives the newest record first.
                db.execSQL("create table " + TABLE + "(id integer primary key autoincrement, kind varchar(20),"
                        + " path text, title varchar(200), author varchar(200), description text,"
                        + " main_image text, type varchar(20), time bigint)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Synchronized so concurrent first calls build one instance; AppContextHolder must already
     * hold a context.
     */
    public static synchronized LocalBookDao getInstance() {
        if (instance == null) {
            instance = new LocalBookDao(AppContextHolder.getContext());
        }
        return instance;
    }

    /** The shelf, most recently added first. */
    public List<BookEntry> getLocalBooks() {
        List<BookEntry> books = new ArrayList<BookEntry>();
        Cursor c = helper.getReadableDatabase().query(TABLE, COLUMNS, "kind = ?", new String[]{KIND_LOCAL},
                null, null, "id desc");
        try {
            while (c.moveToNext()) {
                books.add(toBook(c));
            }
        } finally {
            c.close();
        }
        return books;
    }

    /** The shelf record of the file at path, or null when it is not on the shelf. */
    public BookEntry findLocalBook(String path) {
        return find(KIND_LOCAL, path);
    }

    /** The share record of the file at path, or null. */
    public BookEntry findLocalShareBook(String path) {
        return find(KIND_SHARE, path);
    }

    public void insertLocalBook(BookEntry book) {
        insert(KIND_LOCAL, book);
    }

    public void insertLocalShareBook(BookEntry book) {
        insert(KIND_SHARE, book);
    }

    public void insertShareTempBook(BookEntry book) {
        insert(KIND_SHARE_TEMP, book);
    }

    /** Takes the book's file off the shelf. */
    public void deleteLocalBook(BookEntry book) {
        // Removes every shelf record for the path, duplicates included. A null path becomes the
        // text "null" and so matches no record stored with a null path.
        helper.getWritableDatabase().delete(TABLE, "kind = ? and path = ?",
                new String[]{KIND_LOCAL, String.valueOf(book.getLocalPath())});
    }

    /** Sets the cover and title of the shelf record of the file at path, if it has one. */
    public void updateLocalBookContent(String path, String coverPath, String title) {
        ContentValues values = new ContentValues();
        values.put("main_image", coverPath);
        values.put("title", title);
        // Touches all shelf records of the path; with none, zero rows change and nothing else
        // happens.
        helper.getWritableDatabase().update(TABLE, values, "kind = ? and path = ?",
                new String[]{KIND_LOCAL, String.valueOf(path)});
    }

    private BookEntry find(String kind, String path) {
        Cursor c = helper.getReadableDatabase().query(TABLE, COLUMNS, "kind = ? and path = ?",
                new String[]{kind, String.valueOf(path)}, null, null, "id desc", "1");
        try {
            return c.moveToFirst() ? toBook(c) : null;
        } finally {
            c.close();
        }
    }

    /**
     * No check for an existing record: inserting the same path twice leaves two rows. time gets
     * the current clock in milliseconds.
     */
    private void insert(String kind, BookEntry book) {
        ContentValues values = new ContentValues();
        values.put("kind", kind);
        values.put("path", book.getLocalPath());
        values.put("title", book.getTitle());
        values.put("author", book.getAuthor());
        values.put("description", book.getDescription());
        values.put("main_image", book.getMainImage());
        values.put("type", book.getType());
        values.put("time", System.currentTimeMillis());
        helper.getWritableDatabase().insert(TABLE, null, values);
    }

    /**
     * Always builds a plain BookEntry, whatever the type column says; indexes 0 to 5 are path,
     * title, author, description, main_image and type.
     */
    private static BookEntry toBook(Cursor c) {
        BookEntry book = new BookEntry();
        book.setLocalPath2(c.getString(0));
        book.setTitle(c.getString(1));
        book.setAuthor(c.getString(2));
        book.setDescription(c.getString(3));
        book.setMainImage(c.getString(4));
        book.setType(c.getString(5));
        return book;
    }
}
