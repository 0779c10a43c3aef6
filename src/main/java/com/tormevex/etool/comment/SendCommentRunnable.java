/*
 * Runnable that wraps CommentDataMan.postComment, so that a comment can be sent from a posted or
 * delayed task.
 */
package com.tormevex.etool.comment;

import com.tormevex.etool.listen.Comment;

/**
 * Posts a comment of CommentActivity; the listener adds it to the list when the server took it.
 */
class SendCommentRunnable implements Runnable {
    final CommentActivity activity;
    private final Comment comment;
    private final AddCommentListener listener;

    SendCommentRunnable(CommentActivity activity, Comment comment, AddCommentListener listener) {
        this.activity = activity;
        this.comment = comment;
        this.listener = listener;
    }

    @Override
    public void run() {
        // The server's answer goes to listener; nothing on the activity is touched here.
        CommentDataMan.getInstance().postComment(comment, listener);
    }
}
