/*
 * Acts on the result of opening a local book. It either shows the error or the unsupported-file
 * message as a toast, or starts NewLocalBookBrowserActivity with the book as the "book" extra.
 */
package com.tormevex.etool.localbook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tormevex.etool.localbook.store.BookEntry;
import com.tormevex.etool.localbook.store.OpenCallback;
import com.tormevex.etool.localbook.store.OpenResult;
import com.tormevex.etool.util.ToastUtil;

class LocalBookOpenCallback implements OpenCallback {
    private final Context context;

    LocalBookOpenCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onResult(OpenResult result, BookEntry book) {
        // A non-200 code with a null message does not return here. It falls through to the
        // null-book check and may still open the book.
        if (result.getCode() != 200) {
            String errorMessage = result.getMessage();
            if (errorMessage != null) {
                ToastUtil.show(errorMessage);
                return;
            }
        }
        if (book == null) {
            ToastUtil.show("不支持此文件");
            return;
        }
        Intent intent = new Intent(context, NewLocalBookBrowserActivity.class);
        intent.putExtra("book", book);
        // FLAG_ACTIVITY_NEW_TASK is needed when the context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // An Activity context starts the browser for a result with request code 0. Any other
        // context uses a plain start.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 0);
        } else {
            context.startActivity(intent);
        }
    }
}
