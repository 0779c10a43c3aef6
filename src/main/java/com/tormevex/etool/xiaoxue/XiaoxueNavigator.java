/*
 * Static helpers that start the xiaoxue screens from an activity: each puts its arguments in as
 * intent extras, starts the target activity, then applies the same pair of open animations.
 */
package com.tormevex.etool.xiaoxue;

import android.app.Activity;
import android.content.Intent;

import com.tormevex.etool.R;

public class XiaoxueNavigator {
    /**
     * The website goes in under "code" and the category under "category"; both JiaoCai openers use
     * the same two keys.
     */
    public static void openCategory(Activity activity, String website, String category) {
        Intent toAct = new Intent(activity, XiaoxueCategoryActicleActivity.class);
        toAct.putExtra("code", website);
        toAct.putExtra("category", category);
        activity.startActivity(toAct);
        // overridePendingTransition must come right after startActivity to affect this transition.
        activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
    }

    public static void openPage(Activity activity, Article book) {
        Intent toAct = new Intent(activity, XiaoxuePageActicleActivity.class);
        // The Article goes in under "book", so it must be Parcelable or Serializable for putExtra
        // to accept it.
        toAct.putExtra("book", book);
        activity.startActivity(toAct);
        activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
    }

    public static void openJiaoCaiByCategory(Activity activity, String website, String category) {
        Intent toAct = new Intent(activity, XiaoxueJiaoCaiByCategoryActivity.class);
        toAct.putExtra("code", website);
        toAct.putExtra("category", category);
        activity.startActivity(toAct);
        activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
    }

    public static void openJiaoCaiDianDuByCategory(Activity activity, String website, String category) {
        Intent toAct = new Intent(activity, XiaoxueJiaoCaiDianDuByCategoryActivity.class);
        toAct.putExtra("code", website);
        toAct.putExtra("category", category);
        activity.startActivity(toAct);
        activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
    }
}
