/*
 * Receives the result of opening one book during an import. On code 200 it records the path
 * captured at construction, then the book, with LocalBookManager2. On any other code it shows the
 * result's message as a toast, or does nothing if that message is null.
 */
package com.tormevex.etool.localbook;

import com.tormevex.etool.util.ToastUtil;
import com.tormevex.etool.localbook.store.BookEntry;
import com.tormevex.etool.localbook.store.LocalBookManager2;
import com.tormevex.etool.localbook.store.OpenCallback;
import com.tormevex.etool.localbook.store.OpenResult;

class LetterImportCallback implements OpenCallback {
    private final String bookPath;
    final LetterImportHandler outer;

    LetterImportCallback(LetterImportHandler outer, String bookPath) {
        this.outer = outer;
        this.bookPath = bookPath;
    }

    @Override
    public void onResult(OpenResult result, BookEntry book) {
        if (result.getCode() != 200)
        {
            String message = result.getMessage();
            if (message != null)
                ToastUtil.show(message);
        }
        else
        {
            LocalBookManager2.getInstance().addBookPath(bookPath);
            LocalBookManager2.getInstance().addBook(book);
        }
    }
}
