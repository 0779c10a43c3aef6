/*
 * Starts each listening list screen from an activity, passing what it needs as intent extras and
 * playing the listening open animation. Every entry point does nothing when the activity is null.
 */
package com.tormevex.etool.listen;

import android.app.Activity;
import android.content.Intent;

import com.tormevex.etool.R;

/**
 * Opens the listening list screens: an album, favourites, downloads, search, the albums of a
 * category and the category index.
 */
public class ListenForwardHelper {

    private static void start(Activity activity, Intent intent) {
        if (activity == null) {
            return;
        }
        activity.startActivity(intent);
        // The transition has to be set right after startActivity to apply to this launch.
        activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
    }

    /** The articles of album id (named name); menu may be null. */
    public static void toListenListFileActivity(Activity activity, Long id, String name, ListenMenu menu) {
        // Without an album id there is nothing to list.
        if (activity == null || id == null) {
            return;
        }
        Intent intent = new Intent(activity, ListenListFileActivity.class);
        // Stored as a primitive long; ListenListFileActivity reads it with a default of 0.
        intent.putExtra("menuId", id.longValue());
        intent.putExtra("title", name);
        start(activity, intent);
    }

    public static void toListenFavorListActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, ListenListFileActivity.class);
        // The "favor" flag makes ListenListFileActivity show favourites instead of an album.
        intent.putExtra("favor", true);
        intent.putExtra("title", "我的收藏");
        start(activity, intent);
    }

    public static void toListenDownloadListActivity(Activity activity, Long id, String title) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, ListenDownloadListActivity.class);
        // The id goes in as a boxed Long, a Serializable extra rather than a long extra, and may
        // be null.
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        start(activity, intent);
    }

    public static void toListenQuery(Activity activity) {
        if (activity == null) {
            return;
        }
        start(activity, new Intent(activity, ListenQueryActivity.class));
    }

    /** The albums of a category. */
    public static void toListenCategoryActivity(Activity activity, String category) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, ListenMoreMenusActivity.class);
        // The category code is passed as given, possibly null.
        intent.putExtra("category", category);
        start(activity, intent);
    }

    /** The listening category index. */
    public static void tolistenClassifyActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        start(activity, new Intent(activity, ListenClassifyActivity.class));
    }
}
