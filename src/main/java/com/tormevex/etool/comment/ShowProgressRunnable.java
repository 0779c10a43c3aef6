/*
 * Shows the activity's progress dialog with the given message unless the dialog is missing or
 * already showing. A dialog already on screen keeps its earlier message.
 */
package com.tormevex.etool.comment;

class ShowProgressRunnable implements Runnable {
    final CommentActivity activity;
    private final String message;

    ShowProgressRunnable(CommentActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        if (activity.progressDialog != null && !activity.progressDialog.isShowing()) {
            activity.progressDialog.setMessage(message);
            activity.progressDialog.show();
        }
    }
}
