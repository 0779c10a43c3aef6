/*
 * Toggles the current book's favorite state in ArticleHistoryManager, keyed by the book id as a
 * string, and switches the button label to match the new state.
 */
package com.tormevex.etool.xiaoxue;

import android.view.View;
import android.widget.TextView;

import com.tormevex.etool.speech.ToastUtils;

class FavorClickListener implements View.OnClickListener {
    final XiaoxuePageActicleActivity activity;
    private final TextView button;

    FavorClickListener(XiaoxuePageActicleActivity xiaoxuePageActicleActivity, TextView button) {
        this.activity = xiaoxuePageActicleActivity;
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        String bookId = String.valueOf(this.activity.book.getId());
        // Adding a favorite shows a confirmation toast and sets the button to the remove label.
        // Removing one only sets the add label back and shows no toast.
        if (!ArticleHistoryManager.getInstance().isFavorite(bookId)) {
            ArticleHistoryManager.getInstance().addFavorite(bookId);
            this.button.setText("取消课程");
            ToastUtils.show("已添加到收藏");
        } else {
            ArticleHistoryManager.getInstance().removeFavorite(bookId);
            this.button.setText("添加课程");
        }
    }
}
