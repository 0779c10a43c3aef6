/*
 * Handles the reply to a book detail request made for a download. On success it caches the
 * returned book and asks the downloader to cache the chapters of the book it was created with; on
 * failure it shows a toast and marks that book as not downloaded.
 */
package com.tormevex.etool.book.data;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.util.ToastUtil;

class BookDownloadBookListener implements HttpModuleHandleListener {
    private final Book book;
    final BookDownloadDataMan downloader;

    BookDownloadBookListener(BookDownloadDataMan loader, Book b) {
        this.downloader = loader;
        this.book = b;
    }

    @Override
    public void onFail(Object tag, String msg) {
        ToastUtil.show("缓存图书失败");
        downloader.setDownloadNot(book.getId());
    }

    @Override
    public void onComplete(Object tag, Object data) {
        // This local book is the reply; the field this.book is the book the download was started
        // for.
        BookData book = (BookData) data;
        if (book != null
                && book.getDatas() != null) {
            BookDataMan.getBookDataMan().putCacheBook(book.getDatas());
            downloader.cacheAllBookChapters(this.book);
        }
    }
}
