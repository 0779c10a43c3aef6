/*
 * Receives a chapter fetched for BookBrowserActivity.openByBookChapterId. Content in the reply is
 * copied into the chapter, cached under the book id and chapter, and the reader is started with
 * them; a reply without content shows a toast instead. A network failure shows a toast and reports
 * fail.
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

class OpenChapterListener implements HttpModuleHandleListener<BookChapterData> {

    private final BookBrowserActivity.WaitListener waitListener;
    private final BookChapter bookChapter;
    private final Book book;
    private final Activity currentActivity;

    OpenChapterListener(BookBrowserActivity.WaitListener waitListener, BookChapter bookChapter, Book book, Activity currentActivity) {
        this.waitListener = waitListener;
        this.bookChapter = bookChapter;
        this.book = book;
        this.currentActivity = currentActivity;
    }

    public void onFail(Object sender, String errString) {
        ToastUtil.show("加载错误");
        this.waitListener.fail();
    }

    public void onComplete(Object sender, BookChapterData chapterData) {
        if ((chapterData != null) && (chapterData.getDatas() != null)) {
            if (!TextUtils.isEmpty(chapterData.getDatas().getContent())) {
                // The chapter object carries the content into the started reader, which reads its
                // text from it.
                this.bookChapter.initContent(chapterData.getDatas());
                BookDataMan.getBookDataMan().putCacheChapterContent(this.book.getId(), this.bookChapter.getChapter(), this.bookChapter);
                BookBrowserActivity.openBookChapterActivity(this.book, this.bookChapter, this.currentActivity);
            } else {
                ToastUtil.show("读取错误");
            }
        }
        // Reached for null and empty replies too, so the caller hears success after every
        // completed reply, even when nothing opened.
        this.waitListener.success();
    }
}
