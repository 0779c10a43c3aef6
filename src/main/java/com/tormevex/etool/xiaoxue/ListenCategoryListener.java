/*
 * Receives the listen category menu. On success the list is turned into JSON at once, saved by
 * SaveListenMenuTask through BackgroundRunner, and shown by the fragment. Either outcome stops the
 * refresh indicator.
 */
package com.tormevex.etool.xiaoxue;

import android.util.Log;

import com.tormevex.etool.GsonHolder;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.util.BackgroundRunner;

import java.util.List;

class ListenCategoryListener implements HttpModuleHandleListener {
    final XiaoxueListenCategoryFragment fragment;

    ListenCategoryListener(XiaoxueListenCategoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFail(Object data, String msg) {
        fragment.refreshLayout.setRefreshing(false);
    }

    @Override
    public void onComplete(Object cat, Object list) {
        List _list = (List) list;
        if (_list == null || _list.size() == 0) {
            Log.i("index", "no more content");
        }
        // Serializing here, on the calling thread, gives the background task a finished string, so
        // the task never reads the list itself.
        String json = GsonHolder.getInstance().getGson().toJson(list);
        BackgroundRunner.run(new SaveListenMenuTask(this, json));

        fragment.showItems(_list);
        fragment.refreshLayout.setRefreshing(false);
    }
}
