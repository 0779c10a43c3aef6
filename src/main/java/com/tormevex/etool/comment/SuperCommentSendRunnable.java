/*
 * Runnable that hands a comment to the owning activity's postBean, reached through the upload
 * task.
 */
package com.tormevex.etool.comment;

import com.tormevex.etool.listen.Comment;

/**
 * Posts a comment whose files are uploaded, on the screen's thread.
 */
class SuperCommentSendRunnable implements Runnable {
    final SuperCommentUploadTask task;
    private final Comment comment;

    SuperCommentSendRunnable(SuperCommentUploadTask task, Comment comment) {
        this.task = task;
        this.comment = comment;
    }

    @Override
    public void run() {
        // The activity is found through the task's activity field.
        task.activity.postBean(comment);
    }
}
