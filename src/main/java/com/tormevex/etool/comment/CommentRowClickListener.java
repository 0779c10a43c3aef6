/*
 * Click listener bound to the comment of one row, which opens that comment's thread on a tap.
 */
package com.tormevex.etool.comment;

import android.app.Activity;
import android.view.View;

import com.tormevex.etool.listen.Comment;

/**
 * Opens the comment thread of a row of CommentAdapter.
 */
class CommentRowClickListener implements View.OnClickListener {
    final CommentAdapter adapter;
    private final Comment comment;

    CommentRowClickListener(CommentAdapter adapter, Comment comment) {
        this.adapter = adapter;
        this.comment = comment;
    }

    @Override
    public void onClick(View v) {
        // Comment.open needs an Activity, so a tap does nothing when the view's context is any
        // other kind of Context.
        if (v.getContext() instanceof Activity) {
            Comment.open(comment, (Activity) v.getContext());
        }
    }
}
