/*
 * Parses a text id and starts the topic discussion with it.
 */
package com.tormevex.etool.quanzi;

import android.content.Context;
import android.content.Intent;

/**
 * The discussion of a topic, opened by the topic's id.
 */
public class TopicViewActivity extends TopicDetailActivity {

    public static void open(String id, Context context) {
        try {
            Intent intent = new Intent(context, TopicViewActivity.class);
            // Long.parseLong throws NumberFormatException for null or non-numeric text, and then
            // nothing opens.
            intent.putExtra("id", Long.parseLong(id));
            context.startActivity(intent);
        } catch (NumberFormatException e) {
            // not a topic id
        }
    }
}
