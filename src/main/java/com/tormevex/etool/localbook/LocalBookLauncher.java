/*
 * Opens the local-book import screen from any activity with a custom open animation.
 */
package com.tormevex.etool.localbook;

import android.app.Activity;
import android.content.Intent;

import com.tormevex.etool.R;

public class LocalBookLauncher {


    public static void startLoadLocalBook(final Activity activity, String fromWhere) {
        Intent intent = new Intent(activity, LoadLocalBookActivity.class);
        // Passes the caller's label under the "fromWhere" extra so the opened screen can tell
        // where it was launched from.
        intent.putExtra("fromWhere", fromWhere);
        activity.startActivity(intent);
        // Must follow startActivity to apply to this transition.
        activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
    }

}
