/*
 * Fills a preload web view with a chapter fetched for
 * BookBrowserActivity.openBynNextBookChapterId. Content in the reply is copied into the chapter
 * and cached, then passed through the activity's getChapterText so it follows the current
 * languageType. No activity is started and no caller is notified; failures and empty replies only
 * show a toast.
 */
package com.tormevex.etool.book;

import android.text.TextUtils;

import com.tormevex.etool.book.data.Book;
import com.tormevex.etool.book.data.BookChapter;
import com.tormevex.etool.book.data.BookChapterData;
import com.tormevex.etool.book.data.BookDataMan;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.util.ToastUtil;

class PreloadChapterListener implements HttpModuleHandleListener<BookChapterData> {

    /**
     * Held so getChapterText reads languageType when the reply arrives, not when the fetch began.
     */
    final BookBrowserActivity activity;
    private final BookChapter bookChapter;
    private final Book book;
    private final BookWebView webView;

    PreloadChapterListener(BookBrowserActivity activity, BookChapter bookChapter, Book book, BookWebView webView) {
        this.activity = activity;
        this.bookChapter = bookChapter;
        this.book = book;
        this.webView = webView;
    }

    public void onFail(Object sender, String errString) {
        ToastUtil.show("加载错误");
    }

    public void onComplete(Object sender, BookChapterData chapterData) {
        if ((chapterData != null) && (chapterData.getDatas() != null)) {
            if (!TextUtils.isEmpty(chapterData.getDatas().getContent())) {
                this.bookChapter.initContent(chapterData.getDatas());
                BookDataMan.getBookDataMan().putCacheChapterContent(this.book.getId(), this.bookChapter.getChapter(), this.bookChapter);
                this.webView.loadBookData(this.activity.getChapterText(this.bookChapter));

            } else {
                ToastUtil.show("读取错误");
            }
        }
    }
}
