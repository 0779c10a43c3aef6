/*
 * Both overloads use the title as screen title and type name, pass the count through, use the
 * item's id as the thread key, and open nothing for a null item.
 */
package com.tormevex.etool.listen;

import android.app.Activity;

/**
 * Opens the comment thread of a news item ("news") or of an article ("audio").
 */
public class SameComment {

    public static void open(Activity activity, String title, News news, String count) {
        if (news != null) {
            SimpleComment.open(activity, title, news.getId(), "news", title, count);
        }
    }

    public static void open(Activity activity, String title, ListenActicle acticle, String count) {
        if (acticle != null) {
            SimpleComment.open(activity, title, acticle.getId(), "audio", title, count);
        }
    }
}
