/*
 * Adds a typed entry point: open passes this class to the parent's open, so the parent's comment
 * screen starts as CommentDetailsActivity.
 */
package com.tormevex.etool.readfollow;

import android.app.Activity;

/**
 * The comments on the sentence shown by FollowReadDetailActivity.
 */
public class CommentDetailsActivity extends FollowReadCommentActivity {

    public static void open(FollowRead read, Activity activity) {
        open(CommentDetailsActivity.class, read, activity);
    }
}
