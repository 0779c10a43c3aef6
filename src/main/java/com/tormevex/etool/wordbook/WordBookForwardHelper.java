/*
 * Static helpers that open the word-book screens. Each builds an explicit Intent, adds
 * FLAG_ACTIVITY_NEW_TASK and attaches any extras. It then starts the target for result with
 * request code 0 and applies the same open animation, so callers must pass a live Activity.
 */
package com.tormevex.etool.wordbook;

import android.app.Activity;
import android.content.Intent;

import com.tormevex.etool.R;

public class WordBookForwardHelper {
    /**
     * The menu goes under the "menu" key as a Serializable extra, and the destination must read
     * that same key.
     */
    public static void toWordBookMenuDetailActivity(WordBookMenu menu, Activity activity) {
        Intent intent = new Intent(activity, WordBookMenuDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("menu", menu);
        activity.startActivityForResult(intent, 0);
        activity.overridePendingTransition(R.anim.listen_activity_open_in_anim,
                R.anim.listen_activity_open_out_anim);
    }

    public static void toWordBookActivity(Activity activity) {
        Intent intent = new Intent(activity, WordBookActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivityForResult(intent, 0);
        activity.overridePendingTransition(R.anim.listen_activity_open_in_anim,
                R.anim.listen_activity_open_out_anim);
    }

    /**
     * menu must not be null, because WordBookGroupActivity reads this extra and calls getCode on
     * it when it first resumes.
     */
    public static void toWordbookGroupActivity(WordBookMenu menu, Activity activity) {
        Intent intent = new Intent(activity, WordBookGroupActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("menu", menu);
        activity.startActivityForResult(intent, 0);
        activity.overridePendingTransition(R.anim.listen_activity_open_in_anim,
                R.anim.listen_activity_open_out_anim);
    }

    /**
     * Unlike the other helpers, this one passes two String extras, keyed "id" and "type", instead
     * of a menu.
     */
    public static void toWordbookListenListActivity(String id, String type, Activity activity) {
        Intent intent = new Intent(activity, ListenWordListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, 0);
        activity.overridePendingTransition(R.anim.listen_activity_open_in_anim,
                R.anim.listen_activity_open_out_anim);
    }

    /**
     * WordBookListActivity reads this "menu" extra and calls getCode on it on every resume, so
     * menu must not be null.
     */
    public static void toWordbookListActivity(WordBookMenu menu, Activity activity) {
        Intent intent = new Intent(activity, WordBookListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("menu", menu);
        activity.startActivityForResult(intent, 0);
        activity.overridePendingTransition(R.anim.listen_activity_open_in_anim,
                R.anim.listen_activity_open_out_anim);
    }

    public static void toWordBookMenuActivity(Activity activity) {
        Intent intent = new Intent(activity, WordBookMenuActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivityForResult(intent, 0);
        activity.overridePendingTransition(R.anim.listen_activity_open_in_anim,
                R.anim.listen_activity_open_out_anim);
    }
}
