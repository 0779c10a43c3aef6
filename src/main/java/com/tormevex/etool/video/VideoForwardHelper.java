/*
 * Static navigation helpers for the video screens. Each builds an explicit intent, adds
 * FLAG_ACTIVITY_NEW_TASK, starts it with request code 0 and applies the same open animation pair;
 * only two of them pass extras.
 */
package com.tormevex.etool.video;

import android.app.Activity;
import android.content.Intent;

import com.tormevex.etool.R;
import com.tormevex.etool.video.index.FavorVideoSubcriptionActivity;
import com.tormevex.etool.video.index.MoreVideoSubscriptionActivity;
import com.tormevex.etool.video.index.VideoByCategoryActivity;
import com.tormevex.etool.video.index.VideoBySubscriptionActivity;
import com.tormevex.etool.video.index.VideoTopActivity;

public class VideoForwardHelper {

    /**
     * Opens VideoTopActivity with no extras.
     */
    public static  void toVideoTopActivity(Activity activity){
        // Explicit intent built with the calling activity as context.
        Intent intent=new Intent(activity,VideoTopActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivityForResult(intent,0);
        // overridePendingTransition applies to the start just issued, so it must follow the start
        // call directly.
        activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
    }
    public static void toFavorVideoSubscriptionActivity(Activity activity){
        Intent intent=new Intent(activity,FavorVideoSubcriptionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivityForResult(intent,0);
        activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
    }

    /**
     * VideoIndexActivity sets RESULT_OK in its onCreate, so the caller's onActivityResult sees
     * that code for request 0.
     */
    public static void toVideoIndexActivity(Activity activity){
        Intent intent=new Intent(activity,VideoIndexActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivityForResult(intent,0);
        activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
    }

    public static void toMoreVideoSubscriptionActivity(Activity activity,String category){
        Intent intent=new Intent(activity,MoreVideoSubscriptionActivity.class);
        // Sent under the key category; the receiving screen must read that exact key.
        intent.putExtra("category",category);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivityForResult(intent,0);
        activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
    }

    public static void toVideoBySubcriptionActivity(Activity activity,String query,String showQuery){
        Intent intent=new Intent(activity,VideoBySubscriptionActivity.class);
        // Two string extras, stored under the keys query and showQuery.
        intent.putExtra("query",query);
        intent.putExtra("showQuery",showQuery);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivityForResult(intent,0);
        activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
    }
    /**
     * No extras; same flag, request code and animation as the other helpers.
     */
    public static void toVideoByCategoryActivity(Activity activity){
        Intent intent=new Intent(activity,VideoByCategoryActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivityForResult(intent,0);
        activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
    }
}
