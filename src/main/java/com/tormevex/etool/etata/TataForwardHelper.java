/*
 * Static helpers that open the etata screens. Each builds an explicit Intent for one activity,
 * adds any extras, starts it from the given activity and applies the same open-in and open-out
 * animation pair. Category screens get a code under "code" and a display name under "category".
 * Collection screens get a TataActicle under "collection". The caller must pass a live Activity,
 * since both startActivity and overridePendingTransition are called on it.
 */
package com.tormevex.etool.etata;

import android.app.Activity;
import android.content.Intent;

import com.tormevex.etool.R;

public class TataForwardHelper {
    public static void toFavorCourseActicleActivity(Activity activity) {
        Intent intent = new Intent(activity, FavorCourseActicleActivity.class);
        activity.startActivity(intent);
        // overridePendingTransition must come right after startActivity so that these animations
        // apply to this transition and not to a later one.
        activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
    }


    public static void toDuokanMeiwenActicleActivity(Activity activity) {
        Intent intent = new Intent(activity, DuokanMeiwenActicleActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
    }

    public static void toTataAppActivity(Activity activity) {
        Intent intent = new Intent(activity, TataAppActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
    }

    /**
     * Uses the same key pair as the other category helpers: the menu code goes under "code" and
     * the display name under "category".
     */
    public static void toTataCollectionListActivity(Activity activity, String menuCode, String categoryName) {
        Intent intent = new Intent(activity, TataCollectionListActivity.class);
        intent.putExtra("code", menuCode);
        intent.putExtra("category", categoryName);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
    }

    public static void toNewTataCollectionDetailActivity(Activity activity, TataActicle collection) {
        Intent intent = new Intent(activity, NewTataCollectionDetailActivity.class);
        // putExtra accepts a TataActicle only because it is Serializable or Parcelable, so the
        // screen receives a copy rebuilt from that form, not this instance.
        intent.putExtra("collection", collection);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
    }

    public static void toTingliCategoryActicleActivity(Activity activity, String menuCode, String name) {
        Intent intent = new Intent(activity, TingliCategoryActicleActivity.class);
        intent.putExtra("code", menuCode);
        intent.putExtra("category", name);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
    }



    /**
     * Uses the same extras as toTingliCategoryActicleActivity; only the target activity differs.
     */
    public static void toKouyuCategoryActicleActivity(Activity activity, String menuCode, String name) {
        Intent intent = new Intent(activity, KouyuCategoryActicleActivity.class);
        intent.putExtra("code", menuCode);
        intent.putExtra("category", name);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
    }


    public static void toCategoryActicleActivity(Activity activity, String code, String name) {
        Intent intent = new Intent(activity, CategoryActicleActivity.class);
        intent.putExtra("code", code);
        intent.putExtra("category", name);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
    }


    /**
     * Passes the same "collection" extra as toNewTataActicleMennuActivity but opens
     * TataActicleMenuActivity.
     */
    public static void toTataActicleMennuActivity(Activity activity, TataActicle collection) {
        Intent intent = new Intent(activity, TataActicleMenuActivity.class);
        intent.putExtra("collection", collection);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
    }

    public static void toNewTataActicleMennuActivity(Activity activity, TataActicle collection) {
        Intent intent = new Intent(activity, NewTataActicleMenuActivity.class);
        intent.putExtra("collection", collection);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
    }


}
