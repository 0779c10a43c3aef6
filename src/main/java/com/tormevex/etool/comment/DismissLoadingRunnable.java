/*
 * Runnable that closes a SuperCommentActivity's progress dialog when it is posted to the screen's
 * thread.
 */
package com.tormevex.etool.comment;

/**
 * Dismisses the progress dialog only when it is showing.
 */
class DismissLoadingRunnable implements Runnable {
    final SuperCommentActivity activity;

    DismissLoadingRunnable(SuperCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The isShowing check makes a second run do nothing.
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
    }
}
