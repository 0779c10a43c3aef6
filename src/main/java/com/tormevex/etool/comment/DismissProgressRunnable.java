/*
 * Hides the activity's progress dialog only if it exists and is showing. Running this twice, or
 * before the dialog exists, does nothing.
 */
package com.tormevex.etool.comment;

class DismissProgressRunnable implements Runnable {
    final CommentActivity activity;

    DismissProgressRunnable(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
    }
}
