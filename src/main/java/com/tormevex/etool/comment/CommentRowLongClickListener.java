/*
 * Long-press listener for comment rows that only consumes the event.
 */
package com.tormevex.etool.comment;

import android.view.View;

/**
 * Takes a long press on a row of CommentAdapter, so that no click follows it.
 */
class CommentRowLongClickListener implements View.OnLongClickListener {
    final CommentAdapter adapter;

    CommentRowLongClickListener(CommentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true marks the long press as handled, so the view does not also fire its
        // click.
        return true;
    }
}
