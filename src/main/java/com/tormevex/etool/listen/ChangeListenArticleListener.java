/*
 * Loads a different article into an open ListenerBrowserActivity. On success it swaps
 * activity.news, redraws the page data and records the article as last listened; on failure it
 * only shows a toast.
 */
package com.tormevex.etool.listen;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.util.ToastUtil;

class ChangeListenArticleListener
        implements HttpModuleHandleListener {
    final ListenerBrowserActivity activity;

    ChangeListenArticleListener(ListenerBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFail( Object action,  String data) {
        ToastUtil.show("无法获取听力文件");
    }

    /**
     * Replaces the article shown in this activity; data is not null-checked here, unlike the other
     * loaders.
     */
    @Override
    public void onComplete( Object action,  Object data) {
        ListenActicle acticle = (ListenActicle) data;
        activity.news = acticle;
        // news must be assigned before putListenData so the page shows the new article.
        activity.putListenData();
        // Saved after the page refresh, so the saved record is the article now on screen.
        ListenDataMan.getListenDataMan().saveLastListenActicle(acticle);
    }
}
