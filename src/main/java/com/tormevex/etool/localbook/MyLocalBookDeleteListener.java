/*
 * Deletes a local book when the first action in its dialog is chosen. It then asks the fragment
 * that opened the dialog to refresh.
 */
package com.tormevex.etool.localbook;

import com.tormevex.etool.localbook.store.BookEntry;
import com.tormevex.etool.localbook.store.LocalBookDao;
import com.tormevex.etool.view.ListDialog;

class MyLocalBookDeleteListener implements ListDialog.ListDialogCallback {
    final MyLocalBookItemLongClickListener listener;
    private final BookEntry book;

    MyLocalBookDeleteListener(MyLocalBookItemLongClickListener listener, BookEntry book) {
        this.listener = listener;
        this.book = book;
    }

    @Override
    public void click(int index, String text) {
        // Index 0 is the only action the long-press dialog offers, so any other index is ignored.
        if (index == 0) {
            LocalBookDao.getInstance().deleteLocalBook(book);
            listener.fragment.scheduleRefresh();
        }
    }
}
