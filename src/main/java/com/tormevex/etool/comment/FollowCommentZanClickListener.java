/*
 * Click listener that records a like for one comment through CommentDataMan and updates the row's
 * count, colour and icon in place.
 */
package com.tormevex.etool.comment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.listen.Comment;

/**
 * Likes a comment of FollowCommentAdapter once; the count shown goes up by one.
 */
class FollowCommentZanClickListener implements View.OnClickListener {
    final FollowCommentAdapter adapter;
    private final Comment comment;
    private final ImageView zanImage;
    private final TextView zanText;

    FollowCommentZanClickListener(FollowCommentAdapter adapter, Comment comment, ImageView zanImage, TextView zanText) {
        this.adapter = adapter;
        this.comment = comment;
        this.zanImage = zanImage;
        this.zanText = zanText;
    }

    @Override
    public void onClick(View v) {
        // CommentDataMan keys likes by the comment id written as a string.
        String id = String.valueOf(comment.getId());
        // A comment that is already liked is left as it is, so repeated taps never count a like
        // twice.
        if (!CommentDataMan.getInstance().isLiked(id)) {
            CommentDataMan.getInstance().like(id);
            // Only the text changes; the value of comment.getUps() stays as it was, and the shown
            // count is that value plus one.
            zanText.setText(String.valueOf(comment.getUps() + 1));
            zanText.setTextColor(0xffbe1029);
            zanImage.setImageResource(R.drawable.zan);
        }
    }
}
