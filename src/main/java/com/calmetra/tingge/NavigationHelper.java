/*
 * Static helpers that start screens from a given Activity. Settings and Tabhome open with the
 * shared open-animation pair, a URL opens through an ACTION_VIEW intent, and closeWithAnimation
 * sets only a close-out animation.
 */
package com.calmetra.tingge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class NavigationHelper {

    public static void openSettingsActivity(Activity activity) {
        Intent settings = new Intent(activity, SettingActivity.class);
        activity.startActivity(settings);
        // overridePendingTransition must come right after startActivity to apply to this
        // transition.
        activity.overridePendingTransition(R.anim.activity_open_in_anim, R.anim.activity_open_out_anim);
    }

    public static void openHomeActivity(Activity activity) {
        Intent intent = new Intent(activity, Tabhome.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_open_in_anim, R.anim.activity_open_out_anim);
    }

    public static void openUrl(Activity activity, String url) {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        // If no installed app handles the URL, startActivity throws ActivityNotFoundException, and
        // nothing here catches it.
        activity.startActivity(i);
    }

    /**
     * Meant to be called right after finish(); 0 means no enter animation for the screen revealed
     * beneath.
     */
    public static void closeWithAnimation(Activity activity) {
        activity.overridePendingTransition(0, R.anim.activity_close_out_anim);
    }
}
