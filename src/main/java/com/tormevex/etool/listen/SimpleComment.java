/*
 * Starts CommentActivity with the id as "targetId", the type as "source" and the title as "title".
 */
package com.tormevex.etool.listen;

import android.app.Activity;
import android.content.Intent;

import com.tormevex.etool.comment.CommentActivity;

/**
 * Opens the comment thread of an item of the given type (e.g. "audio") in CommentActivity.
 */
public class SimpleComment {

    public static void open(Activity activity, String typeName, Long id, String type, String title, String count) {
        // With no activity or no id, nothing is started and no error is raised.
        if (activity == null || id == null) {
            return;
        }
        Intent intent = new Intent(activity, CommentActivity.class);
        // Unboxed first, so the receiver must read it as a long extra.
        intent.putExtra("targetId", id.longValue());
        intent.putExtra("source", type);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }
}
