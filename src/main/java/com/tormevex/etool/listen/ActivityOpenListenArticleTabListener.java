/*
 * Callback for an article load. On success it records the article as last listened in
 * ListenDataMan and opens it through ListenerBrowserTabForwardHelper; on failure or null data it
 * only shows a toast.
 */
package com.tormevex.etool.listen;

import android.app.Activity;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.util.ToastUtil;

/**
 * Activity variant of the tab-helper loader: saves the article as last listened, then opens it.
 */
class ActivityOpenListenArticleTabListener
        implements HttpModuleHandleListener {
    private final Activity activity;

    ActivityOpenListenArticleTabListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onFail( Object action,  String data) {
        ToastUtil.show("无法获取听力文件");
    }

    @Override
    public void onComplete( Object action,  Object data) {
        // Null data gets the same message as a request failure.
        if (data == null) {
            ToastUtil.show("无法获取听力文件");
        } else {
            // data is cast to ListenActicle and saved as last listened before its screen opens.
            ListenDataMan.getListenDataMan().saveLastListenActicle((ListenActicle) data);
            ListenerBrowserTabForwardHelper.open((ListenActicle) data, activity);
        }
    }
}
