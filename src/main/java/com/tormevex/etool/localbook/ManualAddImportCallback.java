/*
 * Receives the outcome of opening one book during manual import. Code 200 adds the opened
 * BookEntry to LocalBookManager2. Any other code shows the result's message as a toast, but only
 * when there is a message.
 */
package com.tormevex.etool.localbook;

import com.tormevex.etool.localbook.store.BookEntry;
import com.tormevex.etool.localbook.store.LocalBookManager2;
import com.tormevex.etool.localbook.store.OpenCallback;
import com.tormevex.etool.localbook.store.OpenResult;
import com.tormevex.etool.util.ToastUtil;

class ManualAddImportCallback implements OpenCallback {
    final ManualAddImportTask importTask;

    ManualAddImportCallback(ManualAddImportTask importTask) {
        this.importTask = importTask;
    }

    @Override
    public void onResult(OpenResult openResult, BookEntry bookEntry) {
        // Only exactly 200 adds the book; any other code, including other 2xx codes, takes the
        // message branch.
        if (openResult.getCode() == 200) {
            LocalBookManager2.getInstance().addBook(bookEntry);
        } else {
            String msg = openResult.getMessage();
            if (msg != null) {
                ToastUtil.show(msg);
            }
        }
    }
}
