/*
 * Opens a comment thread from an id given as text.
 */
package com.tormevex.etool.listen;

import android.app.Activity;

/**
 * Opens a comment thread known only by its id (as text) and type, such as the thread an article
 * shares with another one, or the notice thread "31".
 */
public class ShowCommentActivity {

    public static void open(String id, String type, Activity activity, String title) {
        try {
            // The id is trimmed and parsed; a null or non-numeric id throws, is caught below, and
            // nothing opens.
            SimpleComment.open(activity, title, Long.valueOf(id.trim()), type, title, "");
        } catch (Exception e) {
            // not a thread id
        }
    }
}
