/*
 * Opens ListenEvaluateDetailActivity for a given article, passing it under the "acticle" key that
 * the activity's onCreate reads, and plays the listen open transition animations.
 */
package com.tormevex.etool.evaluate;

import android.app.Activity;
import android.content.Intent;

import com.tormevex.etool.R;
import com.tormevex.etool.listen.ListenActicle;

public class ListenEvaluateLauncher {
    public static void open(Activity from, ListenActicle listenActicle) {
        Intent intent = new Intent(from, ListenEvaluateDetailActivity.class);
        intent.putExtra("acticle", listenActicle);
        from.startActivity(intent);
        from.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
    }
}
