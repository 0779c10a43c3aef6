/*
 * Updates a CommentActivity's shared state once the HTTP module reports how a comment publish
 * went. The comment given at construction is the one added to the list on success.
 */
package com.tormevex.etool.comment;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.util.ToastUtil;
import com.tormevex.etool.listen.Comment;

class AddCommentListener implements HttpModuleHandleListener {
    final CommentActivity activity;
    private final Comment comment;

    AddCommentListener(CommentActivity activity, Comment comment) {
        this.activity = activity;
        this.comment = comment;
    }

    @Override
    public void onComplete(Object tag, Object result) {
        // The comment is added before notifyDataSetChanged so the adapter redraws with the new
        // row. Clearing publishView and resetting uploadCount lets the next send start fresh.
        activity.comments.add(comment);
        activity.commentAdapter.notifyDataSetChanged();
        activity.commentList.setSelection(130);
        activity.publishView.clear();
        activity.uploadCount = 0;
        ToastUtil.show(activity.successTips);
    }

    @Override
    public void onFail(Object tag, String msg) {
        // A failure resets only uploadCount, so the typed content stays in publishView.
        activity.uploadCount = 0;
        ToastUtil.show( activity.failTips);
    }
}
