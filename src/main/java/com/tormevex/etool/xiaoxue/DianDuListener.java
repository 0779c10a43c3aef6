package com.tormevex.etool.xiaoxue;

import android.util.Log;

import com.tormevex.etool.GsonHolder;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;

import java.util.List;

/**
 * Handles the click-read index fetch, caching the raw list as JSON before showing it.
 */
class DianDuListener implements HttpModuleHandleListener {
    final XiaoxueJiaoCaiDianDuByCategoryActivity activity;

    DianDuListener(XiaoxueJiaoCaiDianDuByCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFail(Object data, String msg) {
        this.activity.refreshLayout.setRefreshing(false);
    }

    @Override
    public void onComplete(Object cat, Object list) {
        List _list = (List) list;
        // An empty or null result is only logged; it still overwrites the cache.
        if (_list == null || _list.size() == 0) {
            Log.i("index", "no more content");
        }
        // The cache is written on the calling thread, before the items are shown, in the same
        // {"datas":[...]} shape as the raw reply the index converter stores.
        XiaoxueDataMan.savePref("xuexiao_index_diandu", "{\"datas\":" + GsonHolder.getInstance().getGson().toJson(list) + "}");

        activity.showItems(_list);
        activity.refreshLayout.setRefreshing(false);
    }
}
