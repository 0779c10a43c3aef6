/*
 * Runnable that opens a SuperCommentActivity's progress dialog with a given message when it is
 * posted to the screen's thread.
 */
package com.tormevex.etool.comment;

/**
 * Shows the progress dialog with a message, only if it exists and is not already showing.
 */
class ShowLoadingRunnable implements Runnable {
    final SuperCommentActivity activity;
    private final String message;

    ShowLoadingRunnable(SuperCommentActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        // A dialog that is already showing keeps its current message, and a null dialog means
        // nothing happens.
        if (activity.progressDialog != null && !activity.progressDialog.isShowing()) {
            activity.progressDialog.setMessage(message);
            activity.progressDialog.show();
        }
    }
}
