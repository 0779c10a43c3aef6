package com.tormevex.etool.book.data;

/**
 * Tells whether the user has been studying a book: a book counts as recently learnt when the
 * reader has stored a reading position for it. Book lists put such books first.
 */
public class LearnTimesController {

    private final Long bookId;

    private LearnTimesController(Long bookId) {
        this.bookId = bookId;
    }

    public static LearnTimesController getInstance(Long bookId) {
        return new LearnTimesController(bookId);
    }

    public boolean isRecentLearn() {
        if (bookId == null) {
            return false;
        }
        BookInfo info = BookDataMan.getBookDataMan().getBookInfo(String.valueOf(bookId));
        return info != null && (info.getLastPos() != 0 || info.getOffset() != 0 || info.getPage() != 0);
    }
}
