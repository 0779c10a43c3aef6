/*
 * Makes a view open a user's circle page through QuanziForwardHelper when tapped.
 */
package com.tormevex.etool.quanzi;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

/**
 * Links user names and avatars to the user's circle page.
 */
public class QuanziUtils {

    /** A tap on view opens the page of userId; without a user id the view takes no taps. */
    public static void bindToQuanziIndex(View view, final Context context, final String userId) {
        if (view == null) {
            return;
        }
        // An empty id or the literal text "null" removes any earlier listener, so a reused view
        // does not keep opening the previous user's page.
        if (TextUtils.isEmpty(userId) || "null".equalsIgnoreCase(userId)) {
            view.setOnClickListener(null);
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuanziForwardHelper.toQuanziIndexActivity(context, userId);
            }
        });
    }
}
