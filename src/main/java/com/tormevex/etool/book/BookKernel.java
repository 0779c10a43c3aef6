/*
 * Wraps a book and its current chapter to answer two questions: how many chapters there are, and
 * where a chapter's cached text file is. The file name is built from the book id and the chapter's
 * getChapter value. It therefore only points at text that was cached under the same name through
 * BookDataMan.getFile.
 */
package com.tormevex.etool.book;

import com.tormevex.etool.book.data.Book;
import com.tormevex.etool.book.data.BookChapter;
import com.tormevex.etool.book.data.BookDataMan;

/**
 * The chapter structure of a book being read: how many chapters it has, and where the cached text
 * of each one lives.
 */
public class BookKernel {

    private final Book book;
    private final BookChapter chapter;

    public BookKernel(Book book, BookChapter chapter) {
        this.book = book;
        this.chapter = chapter;
    }

    /** The number of chapters. */
    public int getPartSize() {
        // A null book or a null chapter list counts as zero chapters.
        return book == null || book.getChapters() == null ? 0 : book.getChapters().size();
    }

    /**
     * The file URL of the cached text of the chapter at a 0-based index; the current chapter's
     * when the index is out of range.
     */
    public String getHtmlUrlByIndex(int index) {
        // If chapterByIndex gives null, the chapter passed to the constructor is used instead, so
        // an index past the end still yields a URL.
        BookChapter target = book == null ? null : book.chapterByIndex(index);
        if (target == null) {
            target = chapter;
        }
        if (book == null || target == null) {
            return null;
        }
        return "file://" + BookDataMan.getFile("book_" + book.getId() + "_" + target.getChapter() + ".txt");
    }
}
