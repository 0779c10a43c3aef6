/*
 * Toggles the like state of one comment through CommentDataMan, then shows the new state in the
 * row's icon, the count's colour and the count held by the adapter.
 */
package com.tormevex.etool.comment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.listen.Comment;

/**
 * Likes a comment of CommentAdapter, or takes the like back, and updates its count and colours.
 */
class CommentZanClickListener implements View.OnClickListener {
    final CommentAdapter adapter;
    private final Comment comment;
    private final ImageView zanImage;
    private final TextView zanText;

    CommentZanClickListener(CommentAdapter adapter, Comment comment, ImageView zanImage, TextView zanText) {
        this.adapter = adapter;
        this.comment = comment;
        this.zanImage = zanImage;
        this.zanText = zanText;
    }

    @Override
    public void onClick(View v) {
        // The branch follows toggleUp's result: true gives the red liked icon and one more like,
        // false gives the grey icon and one fewer.
        if (CommentDataMan.getInstance().toggleUp(comment)) {
            zanImage.setImageResource(R.drawable.zan);
            zanText.setTextColor(0xffbe1029);
            adapter.incrementLikeCount(comment.getId());
        } else {
            zanImage.setImageResource(R.drawable.zan_blur);
            zanText.setTextColor(0xffaaaaaa);
            adapter.decrementLikeCount(comment.getId());
        }
        // Redraws the list so that the count changed in the adapter is shown.
        adapter.notifyDataSetChanged();
    }
}
