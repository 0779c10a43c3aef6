/*
 * Handles a long press on a shelf row by asking the user to confirm deleting that favorite book.
 * The confirm action reaches back through this listener to reload the shelf.
 */
package com.tormevex.etool.book;

import android.view.View;
import android.widget.AdapterView;

import com.tormevex.etool.book.data.Book;
import com.tormevex.etool.view.ConfirmDialog;

class FavoriteBookItemLongClickListener implements AdapterView.OnItemLongClickListener {
    /**
     * Package-private so that DeleteFavoriteBookConfirmListener can reach the fragment to reload
     * its list.
     */
    final MyBookFragment fragment;

    FavoriteBookItemLongClickListener(MyBookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the fragment's books list directly. Returning false for a null
        // entry leaves the long press unhandled.
        Book book = fragment.books.get(position);
        if (book == null) {
            return false;
        }
        ConfirmDialog dialog = new ConfirmDialog(fragment.getActivity(), "删除图书", "你确定要删除此收藏吗?");
        // The listener gets this object and the book, so the deletion can run later, when the user
        // confirms.
        dialog.setConfirmListener(new DeleteFavoriteBookConfirmListener(this, book));
        dialog.show();
        // Returning true consumes the long press so no normal click follows.
        return true;
    }
}
