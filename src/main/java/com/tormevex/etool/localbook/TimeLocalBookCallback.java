/*
 * Adds a successfully opened book to the scanned books in LocalBookManager2. Other results show
 * their message as a toast.
 */
package com.tormevex.etool.localbook;

import com.tormevex.etool.localbook.store.BookEntry;
import com.tormevex.etool.localbook.store.LocalBookManager2;
import com.tormevex.etool.localbook.store.OpenCallback;
import com.tormevex.etool.localbook.store.OpenResult;
import com.tormevex.etool.util.ToastUtil;

class TimeLocalBookCallback implements OpenCallback {
    final TimeLocalBookFragment fragment;

    TimeLocalBookCallback(TimeLocalBookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(OpenResult result, BookEntry book) {
        if (result.getCode() != 200) {
            String errorMsg = result.getMessage();
            if (errorMsg != null) {
                ToastUtil.show(errorMsg);
            }
        } else {
            // On code 200 the book is added without a null check.
            LocalBookManager2.getInstance().addScannedBook(book);
        }
    }
}
