/*
 * A pass-through screen: it saves the book as a menu row under its id, opens the collection
 * screen, and finishes at once, even when no book came.
 */
package com.tormevex.etool.tingshu;

import android.app.Activity;
import android.os.Bundle;

import com.tormevex.etool.etata.TataActicle;
import com.tormevex.etool.etata.TataForwardHelper;

/**
 * Opens an audiobook (extra "TataActicle", a menu row) in the collection screen, keeping the book
 * for the favourites, then closes itself.
 */
public class BooksListenActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TataActicle book = (TataActicle) getIntent().getSerializableExtra("TataActicle");
        if (book != null) {
            // The book is saved before the screen opens, so the favourites can later read it by
            // its id.
            TingshuDataMan.getDataMan().saveTingshuMenu(book, String.valueOf(book.getId()));
            TataForwardHelper.toNewTataActicleMennuActivity(this, book);
        }
        finish();
    }
}
