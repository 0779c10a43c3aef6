/*
 * Splits a pull result by the class of its first element: news items go to onPullInfoFinish,
 * anything else goes to onPullNewsFinish, and any failure goes to onPullFail with a fixed message.
 */
package com.tormevex.etool.baike;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Listener of a channel pull (BaikeDataMan.pullData): hands a page of articles to
 * onPullNewsFinish, a page of news items to onPullInfoFinish, and a failure to onPullFail.
 */
public abstract class BaikePullDataHandler implements HttpModuleHandleListener {

    public abstract void onPullNewsFinish(List<BaikeActicle> baikeActicleList);

    public abstract void onPullInfoFinish(List<InfoActicle> acticleList);

    public abstract void onPullFail(String errorMessage);

    @Override
    public void onComplete(Object key, Object result) {
        // A result that is not a List is treated as empty, and an empty list always goes to
        // onPullNewsFinish.
        List list = result instanceof List ? (List) result : new ArrayList();
        if (!list.isEmpty() && list.get(0) instanceof InfoActicle) {
            onPullInfoFinish((List<InfoActicle>) list);
        } else {
            onPullNewsFinish((List<BaikeActicle>) list);
        }
    }

    /** The message is shown to the user, so it is a plain one rather than the server's reply. */
    @Override
    public void onFail(Object key, String msg) {
        onPullFail("加载数据失败");
    }
}
