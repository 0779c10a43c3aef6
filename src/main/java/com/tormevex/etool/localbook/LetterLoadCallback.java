/*
 * Receives the result of opening a selected book for loading. Code 200 adds the book to
 * LocalBookManager2 as a scanned book, and any other code shows the result's message as a toast
 * when it is non-null. Unlike the import callbacks, it records no path.
 */
package com.tormevex.etool.localbook;

import com.tormevex.etool.util.ToastUtil;
import com.tormevex.etool.localbook.store.BookEntry;
import com.tormevex.etool.localbook.store.LocalBookManager2;
import com.tormevex.etool.localbook.store.OpenCallback;
import com.tormevex.etool.localbook.store.OpenResult;

class LetterLoadCallback implements OpenCallback {
    final LetterLocalBookFragment fragment;

    LetterLoadCallback(LetterLocalBookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(OpenResult result, BookEntry book) {
        if (result.getCode() != 200) {
            String message = result.getMessage();
            if (message != null) {
                ToastUtil.show(message);
            }
        } else {
            LocalBookManager2.getInstance().addScannedBook(book);
        }
    }
}
