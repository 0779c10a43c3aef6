package com.tormevex.etool.book.data;

/**
 * Where the reader stopped in a book: the 0-based chapter (lastPos), the scroll offset in that
 * chapter and the page. Stored as JSON in the preferences, one entry per book.
 */
public class BookInfo {

    private Book book;
    private int lastPos;
    private double offset;
    private int page;

    public BookInfo(Book book) {
        this.book = book;
    }

    public Book getBook() {
        return book;
    }

    public int getLastPos() {
        return lastPos;
    }

    public void setLastPos(int lastPos) {
        this.lastPos = lastPos;
    }

    public double getOffset() {
        return offset;
    }

    public void setOffset(double offset) {
        this.offset = offset;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
