/*
 * Works with only a Context: on success it saves the article as last listened and passes it to
 * ListenerBrowserTabForwardHelper.open, which starts the player; a failed request shows a toast.
 */
package com.tormevex.etool.listen;

import android.content.Context;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.util.ToastUtil;

/**
 * Same as the activity-based loader, but opens the article through the tab helper using a plain
 * Context.
 */
class OpenListenArticleTabListener
        implements HttpModuleHandleListener {
    private final Context context;

    OpenListenArticleTabListener(Context context) {
        this.context = context;
    }

    @Override
    public void onFail( Object action,  String data) {
        ToastUtil.show("无法获取听力文件");
    }

    @Override
    public void onComplete( Object action,  Object data) {
        // A completed request with no data is treated as a failure.
        if (data == null) {
            ToastUtil.show("无法获取听力文件");
        } else {
            // Saved before the helper runs, so the record is written whatever the helper does
            // next.
            ListenDataMan.getListenDataMan().saveLastListenActicle((ListenActicle) data);
            ListenerBrowserTabForwardHelper.open((ListenActicle) data, context);
        }
    }
}
