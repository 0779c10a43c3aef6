package com.tormevex.etool.listen;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.util.ToastUtil;

class ListenerBrowserActivity$27
        implements HttpModuleHandleListener {
    final ListenerBrowserActivity activity;

    ListenerBrowserActivity$27(ListenerBrowserActivity paramListenerBrowserActivity) {
        activity = paramListenerBrowserActivity;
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
        ListenActicle localListenActicle = (ListenActicle) data;
        activity.news = localListenActicle;
        // news must be assigned before putListenData so the page shows the new article.
        activity.putListenData();
        ListenDataMan.getListenDataMan().saveLastListenActicle(localListenActicle);
    }
}
