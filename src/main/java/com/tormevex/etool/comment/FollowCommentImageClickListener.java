/*
 * Click listener that opens the full-screen image viewer on the picture URL of one comment.
 */
package com.tormevex.etool.comment;

import android.app.Activity;
import android.view.View;

import com.tormevex.etool.listen.Comment;
import com.tormevex.etool.ui.imageviewer.ImageViewer;

/**
 * Shows the picture of a comment full screen.
 */
class FollowCommentImageClickListener implements View.OnClickListener {
    final FollowCommentAdapter adapter;
    private final Comment comment;

    FollowCommentImageClickListener(FollowCommentAdapter adapter, Comment comment) {
        this.adapter = adapter;
        this.comment = comment;
    }

    @Override
    public void onClick(View v) {
        // ImageViewer.showImage takes an Activity, so the tap is ignored when the view's context
        // is not one.
        if (v.getContext() instanceof Activity) {
            ImageViewer.showImage((Activity) v.getContext(), comment.getImgUrl());
        }
    }
}
