/*
 * Handles the reply for one chapter of a download. Every chapter listener decrements the
 * downloader's shared downloadCount when it caches content, and the one that brings it to zero or
 * below marks the book finished and records it as downloaded. A failed reply or one without data
 * marks the book as not downloaded.
 */
package com.tormevex.etool.book.data;

import android.text.TextUtils;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.util.ToastUtil;

class BookDownloadChapterListener implements HttpModuleHandleListener {
    private final Book book;
    private final BookChapter chapter;
    final BookDownloadDataMan downloader;

    BookDownloadChapterListener(BookDownloadDataMan loader, BookChapter chapter, Book b) {
        this.downloader = loader;
        this.chapter = chapter;
        this.book = b;
    }

    @Override
    public void onFail(Object tag, String msg) {
        downloader.setDownloadNot(book.getId());
    }

    @Override
    public void onComplete(Object tag, Object data) {
        BookChapterData chapterData = (BookChapterData) data;
        if (chapterData != null
                && chapterData.getDatas() != null) {
            // Counted only once content is present, so an empty chapter does not count as done,
            // and the download is then marked as not done.
            if (!TextUtils.isEmpty(chapterData.getDatas().getContent())) {
                downloader.downloadCount--;
                chapter.initContent(chapterData.getDatas());
                BookDataMan.getBookDataMan().putCacheChapterContent(book.getId(),
                        chapter.getChapter(), chapter);

                // If downloadCount started at the chapter count, say 3, the third cached chapter
                // brings it to 0; a failed chapter never decrements it, so this step is not
                // reached.
                if (downloader.downloadCount <= 0) {
                    downloader.setDownloadFinished(book.getId());
                    downloader.addDownloadedBook(String.valueOf(book.getId()), this.book);
                }

            } else {
                ToastUtil.show("读取文章数据失败");
                downloader.setDownloadNot(book.getId());
            }
        } else {
            downloader.setDownloadNot(book.getId());
        }
    }
}
