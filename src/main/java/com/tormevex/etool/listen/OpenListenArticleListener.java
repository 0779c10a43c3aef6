/*
 * Request callback that, on success, stores the article as last listened and starts the player
 * with it as the "la" extra, over the activity given here. A failure and an empty result both end
 * in the same toast, with no navigation.
 */
package com.tormevex.etool.listen;

import android.app.Activity;
import android.content.Intent;

import com.tormevex.etool.R;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.util.ToastUtil;

/**
 * Loads a listening article, records it as the last one listened to, then opens it in a new
 * ListenerBrowserActivity over the given activity.
 */
class OpenListenArticleListener
        implements HttpModuleHandleListener {
    private final Activity activity;

    OpenListenArticleListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onFail( Object action,  String data) {
        ToastUtil.show("无法获取听力文件");
    }

    @Override
    public void onComplete( Object action,  Object data) {
        // A request that completes without an article is reported just like a failed one.
        if (data == null) {
            ToastUtil.show("无法获取听力文件");
        } else {
            // Saved before navigation so the last-listened record is set even if the new screen
            // fails to start.
            ListenDataMan.getListenDataMan().saveLastListenActicle((ListenActicle) data);
            Intent intent = new Intent(activity, ListenerBrowserActivity.class);
            // The article goes across as a Serializable extra under the key "la".
            intent.putExtra("la", (ListenActicle) data);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivityForResult(intent, 0);
            // Called right after starting the player, so it opens with the listening animations
            // instead of the default transition.
            activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
        }
    }
}
