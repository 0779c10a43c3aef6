/*
 * Opens a book in LocalBookBrowserActivity, passing the BookEntry as the "book" extra. A null book
 * instead shows a toast saying the file is not supported.
 */
package com.tormevex.etool.localbook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tormevex.etool.util.ToastUtil;
import com.tormevex.etool.localbook.store.BookEntry;
import com.tormevex.etool.localbook.store.OpenCallback;
import com.tormevex.etool.localbook.store.OpenResult;

class OpenBookCallback implements OpenCallback {
    private final Context context;

    OpenBookCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onResult(OpenResult result, BookEntry book) {
        // A non-200 result returns early only when it has a message; with a null message, control
        // goes on to the null-book check and the book may still open.
        if (result.getCode() != 200) {
            String message = result.getMessage();
            if (message != null) {
                ToastUtil.show(message);
                return;
            }
        }
        if (book == null) {
            ToastUtil.show("不支持此文件");
            return;
        }
        Intent intent = new Intent(context, LocalBookBrowserActivity.class);
        intent.putExtra("book", book);
        // FLAG_ACTIVITY_NEW_TASK is needed when starting from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // An Activity context starts the browser for a result with request code 0; any other
        // context uses plain startActivity.
        if ((context instanceof Activity))
            ((Activity)context).startActivityForResult(intent, 0);
        else
            context.startActivity(intent);
    }
}
