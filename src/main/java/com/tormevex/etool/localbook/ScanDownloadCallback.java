/*
 * Receives the result of each book opened during a scan import. Code 200 adds the BookEntry to
 * LocalBookManager2, and other codes show the result's message as a toast if it is non-null.
 * Unlike the letter and time import callbacks, it records no path.
 */
package com.tormevex.etool.localbook;

import com.tormevex.etool.util.ToastUtil;
import com.tormevex.etool.localbook.store.BookEntry;
import com.tormevex.etool.localbook.store.LocalBookManager2;
import com.tormevex.etool.localbook.store.OpenCallback;
import com.tormevex.etool.localbook.store.OpenResult;

class ScanDownloadCallback implements OpenCallback {
    final ScanImportHandler outer;

    ScanDownloadCallback(ScanImportHandler outer) {
        this.outer = outer;
    }

    @Override
    public void onResult(OpenResult result, BookEntry book) {
        if (result.getCode() != 200) {
            String message = result.getMessage();
            if (message != null)
                ToastUtil.show(message);
        } else {
            LocalBookManager2.getInstance().addBook(book);
        }
    }
}
