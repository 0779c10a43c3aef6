package com.tormevex.etool.book.data;

import com.google.gson.reflect.TypeToken;
import com.tormevex.etool.GsonHolder;
import com.tormevex.etool.common.dta.SuperDataMan;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloads a shelf book for offline reading: the book first, then every chapter into the
 * chapter cache of BookDataMan. Keeps each book's download state and the list of downloaded
 * book ids in the preferences.
 */
public class BookDownloadDataMan extends SuperDataMan {

    private static final int STATE_NOT = 0;
    private static final int STATE_DOWNLOADING = 1;
    private static final int STATE_FINISHED = 2;

    private static final String DOWNLOAD_STATE = "book_download_state_";
    private static final String DOWNLOADED_BOOKS = "book_downloaded_ids";

    private static BookDownloadDataMan bookDownloadDataMan;

    /** Chapters of one book's download still to arrive; the chapter listener counts it down. */
    int downloadCount = 0;

    private BookDownloadDataMan() {
    }

    public static synchronized BookDownloadDataMan getBookDataMan() {
        if (bookDownloadDataMan == null) {
            bookDownloadDataMan = new BookDownloadDataMan();
        }
        return bookDownloadDataMan;
    }

    /**
     * Starts downloading a book; BookDownloadBookListener caches it and goes on with the chapters.
     */
    public void cacheAllBook(Book book) {
        if (book == null || book.getId() == null) {
            return;
        }
        savePref(DOWNLOAD_STATE + book.getId(), STATE_DOWNLOADING);
        BookDataMan.getBookDataMan().pullBookByBookId(book.getId(), new BookDownloadBookListener(this, book));
    }

    /**
     * Requests every chapter of the book. A book from a list may carry no chapters; the copy
     * just cached by the book request is used then.
     */
    public void cacheAllBookChapters(Book book) {
        List<BookChapter> chapters = book.getChapters();
        if (chapters == null || chapters.isEmpty()) {
            Book cached = BookDataMan.getBookDataMan().getCacheBook(book.getId());
            if (cached != null) {
                book = cached;
                chapters = cached.getChapters();
            }
        }
        if (chapters == null || chapters.isEmpty()) {
            setDownloadFinished(book.getId());
            addDownloadedBook(String.valueOf(book.getId()), book);
            return;
        }
        // Each book counts down on a downloader of its own, so a book started meanwhile doesn't
        // overwrite this one's count.
        BookDownloadDataMan counter = new BookDownloadDataMan();
        counter.downloadCount = chapters.size();
        for (BookChapter chapter : chapters) {
            BookDataMan.getBookDataMan().pullBookChapterByUrl(chapter.getChapter(),
                    new BookDownloadChapterListener(counter, chapter, book));
        }
    }

    public void setDownloadNot(Long bookId) {
        savePref(DOWNLOAD_STATE + bookId, STATE_NOT);
    }

    public void setDownloadFinished(Long bookId) {
        savePref(DOWNLOAD_STATE + bookId, STATE_FINISHED);
    }

    public void addDownloadedBook(String bookId, Book book) {
        List<String> ids = null;
        try {
            ids = GsonHolder.getInstance().getGson().fromJson(getPref(DOWNLOADED_BOOKS, "[]"),
                    new TypeToken<List<String>>() {
                    }.getType());
        } catch (Exception e) {
        }
        if (ids == null) {
            ids = new ArrayList<String>();
        }
        if (!ids.contains(bookId)) {
            ids.add(bookId);
            savePref(DOWNLOADED_BOOKS, GsonHolder.getInstance().getGson().toJson(ids));
        }
        BookDataMan.getBookDataMan().putCacheBook(book);
    }
}
