package com.tormevex.etool.xiaoxue;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.listen.ListenActicle;

import java.util.List;

/**
 * Caches the fetched listen articles as today's list and then shows them. Failures are ignored.
 */
class IndexDataListener implements HttpModuleHandleListener {
    final XiaoxueIndexFragment hehe;

    IndexDataListener(final XiaoxueIndexFragment xiaoxueIndexFragment) {
        this.hehe = xiaoxueIndexFragment;
    }

    public void onFail(Object tag, String info) {
    }

    public void onComplete(Object tag, Object result) {
        // Assumes the result is a List of ListenActicle; any other type fails the cast.
        List<ListenActicle> acticles = (List) result;
        XiaoxueDataMan.getInstance().saveToday(acticles);
        this.hehe.showListenArticle(acticles);
    }
}
