/*
 * Receives a chapter fetched for BookBrowserActivity.openByBookChapterIdWithClose. With content,
 * it caches the chapter, starts a new reader with it and finishes currentActivity, so the new
 * screen replaces the old one; an empty reply shows a toast and leaves the current screen open.
 * The WaitListener may be null, and when set it hears success after every completed reply and fail
 * after a network failure.
 */
package com.tormevex.etool.book;

import android.app.Activity;
import android.text.TextUtils;

import com.tormevex.etool.book.data.Book;
import com.tormevex.etool.book.data.BookChapter;
import com.tormevex.etool.book.data.BookChapterData;
import com.tormevex.etool.book.data.BookDataMan;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.util.ToastUtil;

class ReopenChapterListener implements HttpModuleHandleListener<BookChapterData> {

    private final BookBrowserActivity.WaitListener waitListener;
    private final BookChapter bookChapter;
    private final Book book;
    private final Activity currentActivity;

    ReopenChapterListener(BookBrowserActivity.WaitListener waitListener, BookChapter bookChapter, Book book, Activity currentActivity) {
        this.waitListener = waitListener;
        this.bookChapter = bookChapter;
        this.book = book;
        this.currentActivity = currentActivity;
    }

    public void onFail(Object sender, String errString) {
        ToastUtil.show("读取错误");
        if (this.waitListener != null)
            this.waitListener.fail();
    }

    public void onComplete(Object sender, BookChapterData chapterData) {
        if ((chapterData != null) && (chapterData.getDatas() != null)) {
            if (!TextUtils.isEmpty(chapterData.getDatas().getContent())) {
                this.bookChapter.initContent(chapterData.getDatas());
                BookDataMan.getBookDataMan().putCacheChapterContent(this.book.getId(), this.bookChapter.getChapter(), this.bookChapter);
                BookBrowserActivity.openBookChapterActivity(this.book, this.bookChapter, this.currentActivity);
                // Finishing only after the content arrived keeps the old reader open when the
                // fetch yields nothing.
                this.currentActivity.finish();
            } else {
                ToastUtil.show("读取错误");
            }
        }
        if (this.waitListener != null)
            this.waitListener.success();
    }
}
