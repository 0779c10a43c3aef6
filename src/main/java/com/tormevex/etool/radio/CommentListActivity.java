/*
 * Opens CommentActivity for a station, with its id as target, "radio" as source and its name as
 * title.
 */
package com.tormevex.etool.radio;

import android.app.Activity;
import android.content.Intent;

import com.tormevex.etool.comment.CommentActivity;

/**
 * Opens the comment thread of a radio station.
 */
public class CommentListActivity {

    public static void redirctToCommentList(Radio radio, Activity activity) {
        // Does nothing when the station, its id or the activity is missing.
        if (radio == null || radio.getId() == null || activity == null) {
            return;
        }
        Intent intent = new Intent(activity, CommentActivity.class);
        intent.putExtra("targetId", radio.getId().longValue());
        intent.putExtra("source", "radio");
        intent.putExtra("title", radio.getName());
        activity.startActivity(intent);
    }
}
