/*
 * Starts the screens of the spoken-practice module, each with the same open-in and open-out
 * animation pair. The four Activity-based methods start the target and then override the
 * transition on that same Activity. The detail method takes any Context and carries the selected
 * article as an extra.
 */
package com.tormevex.etool.kouyu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tormevex.etool.R;
import com.tormevex.etool.etata.TataActicle;

public class KouyuForwardHelper {

    public static void toKouyuCourseActivity(Activity activity) {
        Intent intent = new Intent(activity, KouyuCourseActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
    }

    public static void toDraftPeiyinShareActivity(Activity activity) {
        Intent intent = new Intent(activity, DraftPeiyinShareActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
    }

    public static void toFavorPeiyinShareActivity(Activity activity) {
        Intent intent = new Intent(activity, FavorPeiyinShareActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
    }

    public static void toPublishPeiyinShareActivity(Activity activity) {
        Intent intent = new Intent(activity, PublishPeiyinShareActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
    }

    /**
     * The article goes under the key "acticle", and whoever reads this extra must use the same
     * key. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as an application context,
     * start the screen. The animation can only be overridden when the context really is an
     * Activity.
     */
    public static void toPeiyinDetailActivity(Context context, TataActicle acticle) {
        Intent intent = new Intent(context, PeiyinDetailActivity.class);
        intent.putExtra("acticle", acticle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
        }
    }
}
