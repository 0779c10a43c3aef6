/*
 * Every list screen is started through start, which pairs the launch with the app's open
 * animation. Articles go straight to ReadBrowserActivity.open without that animation. Callers must
 * pass a non-null activity.
 */
package com.tormevex.etool.read;

import android.app.Activity;
import android.content.Intent;

import com.tormevex.etool.R;

/**
 * Navigation into the reading screens.
 */
public class ReadForwardHelper {

    /** The reading home: today's reading list. */
    public static void toReadIndexActivity(Activity activity) {
        toReadIndexListActivity(activity);
    }

    /** Today's reading list. */
    public static void toReadIndexListActivity(Activity activity) {
        start(activity, new Intent(activity, ReadIndexListActivity.class));
    }

    /** The past days of the reading list. */
    public static void toReadIndexListHistoryActivity(Activity activity) {
        start(activity, new Intent(activity, HistoryReadIndexListActivity.class));
    }

    /** The articles of a category. */
    public static void toReadListActivity(ReadCategory category, Activity activity) {
        Intent intent = new Intent(activity, ReadListActivity.class);
        // The category is passed whole; because ReadCategory is Serializable it fits in the
        // Intent.
        intent.putExtra("menu", category);
        start(activity, intent);
    }

    /** Opens an article of a list in the reader. */
    public static void toReadList(Activity activity, ReadActicle acticle) {
        // The same call as onNativeFeatureItemClick; both send the article object itself rather
        // than its id.
        ReadBrowserActivity.open(acticle, activity);
    }

    /** Opens an article of a category's list in the reader. */
    public static void onNativeFeatureItemClick(Activity activity, ReadActicle acticle) {
        ReadBrowserActivity.open(acticle, activity);
    }

    private static void start(Activity activity, Intent intent) {
        // overridePendingTransition has to follow startActivity to apply to this launch.
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
    }
}
