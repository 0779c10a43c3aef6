/*
 * Starts the baike screens with one shared open-animation pair and passes any screen parameters as
 * intent extras.
 */
package com.tormevex.etool.baike;

import android.app.Activity;
import android.content.Intent;

import com.tormevex.etool.R;

public class BaikeForwardHelper {

    /**
     * Does not call activity.finish(); it only sets the exit transition, so it belongs right after
     * the caller finishes the activity.
     */
    public static void finish(Activity activity) {
        activity.overridePendingTransition(0, R.anim.listen_activity_close_out_anim);
    }

    public static void toBaikeIndexActivity(Activity activity) {
        Intent i = new Intent(activity, BaikeIndexActivity.class);
        activity.startActivity(i);
        // overridePendingTransition has to follow startActivity so that it applies to this launch.
        activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
    }

    public static void toFavoriteBaikeActivity(Activity activity, String title) {
        Intent i = new Intent(activity, FavoriteBaikeActivity.class);
        i.putExtra("title", title);
        activity.startActivity(i);
        activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
    }

    /**
     * Same as the titled variant, but without a title extra.
     */
    public static void toFavoriteBaikeActivity(Activity activity) {
        Intent i = new Intent(activity, FavoriteBaikeActivity.class);

        activity.startActivity(i);
        activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
    }

    public static void toBaikeCategoryActivity(Activity activity, String code, String label) {
        Intent i = new Intent(activity, BaikeCategoryActivity.class);
        // The keys "type" and "showType" are the ones BaikeCategoryActivity reads in onCreate as
        // the channel code and the title.
        i.putExtra("type", code);
        i.putExtra("showType", label);
        activity.startActivity(i);
        activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
    }

}
