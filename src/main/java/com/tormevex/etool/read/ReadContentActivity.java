/*
 * Holds no screen of its own; its one static method forwards to ReadBrowserActivity.open with a
 * single id.
 */
package com.tormevex.etool.read;

import android.app.Activity;

/**
 * Opens an article of the reading history in the reader.
 */
public class ReadContentActivity {

    /** articleId is the article's id in the reading plan, when it has one; otherwise id is used. */
    public static void startRomance(Long articleId, Long id, Activity activity) {
        // With articleId 12 and id 5 the reader gets 12; with a null articleId it gets 5.
        ReadBrowserActivity.open(articleId != null ? articleId : id, activity);
    }
}
