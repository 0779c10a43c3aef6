/*
 * Starts the audiobook keyword search screen; a null activity is ignored, so callers need no check
 * of their own.
 */
package com.tormevex.etool.tingshu;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the audiobook screens.
 */
public class TingShuForwardHelper {

    public static void toQueryTataMenuByKeywordActivity(Activity activity) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, QueryTataMenuByKeywordActivity.class));
        }
    }
}
