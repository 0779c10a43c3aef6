/*
 * Starts the comment screens, passing their arguments as intent extras.
 */
package com.tormevex.etool.comment;

import android.app.Activity;
import android.content.Intent;

/**
 * Navigation into the comment screens.
 */
public class CommentRouter {

    /**
     * The comments a user wrote on items of the given sources (comma separated); an empty or
     * "null" userId means the signed-in user.
     */
    public static void openToMyComments(Activity activity, String sources, String userId) {
        Intent intent = new Intent(activity, MyCommentActivity.class);
        // MyCommentActivity.onCreate reads these extras back under the same keys, and null values
        // pass through unchanged.
        intent.putExtra("sources", sources);
        intent.putExtra("userId", userId);
        activity.startActivity(intent);
    }
}
