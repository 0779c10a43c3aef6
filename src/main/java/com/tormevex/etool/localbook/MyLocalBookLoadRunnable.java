/*
 * Loads all local books from LocalBookDao and hands them to the fragment in one call.
 */
package com.tormevex.etool.localbook;

import com.tormevex.etool.localbook.store.BookEntry;
import com.tormevex.etool.localbook.store.LocalBookDao;

import java.util.List;

class MyLocalBookLoadRunnable implements Runnable {
    final MyLocalBookFragment fragment;

    MyLocalBookLoadRunnable(MyLocalBookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        List<BookEntry> dbBooks = LocalBookDao.getInstance().getLocalBooks();
        fragment.setBooks(dbBooks);
    }
}
