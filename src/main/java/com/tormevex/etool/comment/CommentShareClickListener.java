/*
 * Opens the activity's target through LinkRouter on tap, passing targetId as a string along with
 * the activity's source.
 */
package com.tormevex.etool.comment;

import android.view.View;

import com.tormevex.etool.LinkRouter;

class CommentShareClickListener implements View.OnClickListener {
    final CommentActivity activity;

    CommentShareClickListener(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        LinkRouter.openByTypeDefault(activity.targetId + "", activity.source);
    }
}
