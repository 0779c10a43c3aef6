/*
 * Holds the book picked by a long press. Once the user confirms, it removes the book from the
 * favorites database. It then reloads the owning fragment through the long-click listener that
 * created it.
 */
package com.tormevex.etool.book;

import com.tormevex.etool.book.data.Book;
import com.tormevex.etool.book.db.BookHSQLDataMan;
import com.tormevex.etool.view.ConfirmDialog;

/**
 * Confirm action for deleting a favorite book chosen by long press.
 */
class DeleteFavoriteBookConfirmListener implements ConfirmDialog.ConfirmListener {
    /**
     * Kept so that handle can reach that listener's fragment.
     */
    final FavoriteBookItemLongClickListener longClickListener;
    private final Book book;

    DeleteFavoriteBookConfirmListener(FavoriteBookItemLongClickListener longClickListener, Book book) {
        this.longClickListener = longClickListener;
        this.book = book;
    }

    @Override
    public void handle() {
        // Deletes the book first, then reloads the favorites so the list no longer shows it.
        BookHSQLDataMan.getDbDataManager().deleteFavoriteBook(this.book);
        this.longClickListener.fragment.loadFavoriteBooks();
    }
}
