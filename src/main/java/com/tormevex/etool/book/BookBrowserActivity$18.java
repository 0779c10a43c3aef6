package com.tormevex.etool.book;

import android.text.TextUtils;

import com.tormevex.etool.book.data.Book;
import com.tormevex.etool.book.data.BookChapter;
import com.tormevex.etool.book.data.BookChapterData;
import com.tormevex.etool.book.data.BookDataMan;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.util.ToastUtil;

/**
 * Callback for a preload fetch: caches the chapter and loads it into the given off-screen view in
 * the current language.
 */
class BookBrowserActivity$18 implements HttpModuleHandleListener<BookChapterData> {

    final BookBrowserActivity activity;
    private final BookChapter bookChapterInside;
    private final Book book;
    private final BookWebView webView;

    BookBrowserActivity$18(BookBrowserActivity activity, BookChapter bookChapter, Book book, BookWebView webView) {
        this.activity = activity;
        this.bookChapterInside = bookChapter;
        this.book = book;
        this.webView = webView;
    }

    public void onFail(Object sender, String errString) {
        ToastUtil.show("加载错误");
    }

    /**
     * With null data nothing happens at all: no toast, and the view keeps whatever it showed
     * before.
     */
    public void onComplete(Object sender, BookChapterData chapterData) {
        if ((chapterData != null) && (chapterData.getDatas() != null)) {
            if (!TextUtils.isEmpty(chapterData.getDatas().getContent())) {
                this.bookChapterInside.initContent(chapterData.getDatas());
                // The chapter is cached before being shown, so later cache checks for this chapter
                // succeed without another fetch.
                BookDataMan.getBookDataMan().putCacheChapterContent(this.book.getId(), this.bookChapterInside.getChapter(), this.bookChapterInside);
                this.webView.loadBookData(this.activity.getChapterText(this.bookChapterInside));

            } else {
                ToastUtil.show("读取错误");
            }
        }
    }
}
