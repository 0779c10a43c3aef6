/*
 * Opens the comment screen inherited from FollowReadCommentActivity as this subclass, for the
 * given follow-read item.
 */
package com.tormevex.etool.readfollow;

import android.app.Activity;

/**
 * All the comments on the sentence shown by FollowReadMoreDetailActivity.
 */
public class FollowReadAllCommentActivity extends FollowReadCommentActivity {

    public static void open(FollowRead read, Activity activity) {
        open(FollowReadAllCommentActivity.class, read, activity);
    }
}
