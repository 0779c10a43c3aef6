/*
 * Receives a book fetched for BookBrowserActivity.openByBookId. A book in the reply is cached and
 * opened through BookBrowserActivity.open, which passes the same WaitListener on; an empty reply
 * reports success without opening anything, and a failure shows an error toast and reports fail.
 */
package com.tormevex.etool.book;

import android.app.Activity;

import com.tormevex.etool.book.data.BookData;
import com.tormevex.etool.book.data.BookDataMan;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.util.ToastUtil;

class OpenBookListener implements HttpModuleHandleListener<BookData> {

    private final BookBrowserActivity.WaitListener waitListener;
    private final Activity currentActivity;

    OpenBookListener(BookBrowserActivity.WaitListener waitListener, Activity currentActivity) {
        this.waitListener = waitListener;
        this.currentActivity = currentActivity;
    }

    public void onFail(Object sender, String errString) {
        ToastUtil.show("加载错误");
        this.waitListener.fail();
    }

    public void onComplete(Object sender, BookData bookData) {
        if ((bookData != null) && (bookData.getDatas() != null)) {
            // Caching first lets a later openByBookId find the book without fetching it.
            BookDataMan.getBookDataMan().putCacheBook(bookData.getDatas());
            BookBrowserActivity.open(bookData.getDatas(), this.currentActivity, this.waitListener);
        } else {
            this.waitListener.success();
        }
    }
}
