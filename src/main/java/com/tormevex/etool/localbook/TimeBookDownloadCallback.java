/*
 * Receives the result of each book opened by TimeBookImportHandler. On code 200 it records the
 * path captured at construction, then the book, with LocalBookManager2. Other codes show the
 * result's message as a toast when it is non-null; a null message shows nothing.
 */
package com.tormevex.etool.localbook;

import com.tormevex.etool.util.ToastUtil;
import com.tormevex.etool.localbook.store.BookEntry;
import com.tormevex.etool.localbook.store.LocalBookManager2;
import com.tormevex.etool.localbook.store.OpenCallback;
import com.tormevex.etool.localbook.store.OpenResult;

class TimeBookDownloadCallback implements OpenCallback {
    private final String bookPath;
    final TimeBookImportHandler outer;

    TimeBookDownloadCallback(TimeBookImportHandler outer, String bookPath) {
        this.outer = outer;
        this.bookPath = bookPath;
    }

    @Override
    public void onResult(OpenResult result, BookEntry book) {
        if (result.getCode() != 200) {
            String message = result.getMessage();
            if (message != null)
                ToastUtil.show(message);
        } else {
            LocalBookManager2.getInstance().addBookPath(bookPath);
            LocalBookManager2.getInstance().addBook(book);
        }
    }
}
