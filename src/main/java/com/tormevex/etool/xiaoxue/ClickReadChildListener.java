/*
 * Callback for the group request of the click-read child fragment. A successful reply goes to
 * showGroups without any caching, and either outcome stops the fragment's refresh indicator.
 */
package com.tormevex.etool.xiaoxue;

import android.util.Log;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;

import java.util.List;

class ClickReadChildListener implements HttpModuleHandleListener {
    final XiaoxueJiaoCaiClickReadEChildFragment fragment;

    ClickReadChildListener(XiaoxueJiaoCaiClickReadEChildFragment clickReadEFragment) {
        this.fragment = clickReadEFragment;
    }

    @Override
    public void onFail(Object data, String msg) {
        fragment.swipeContainer.setRefreshing(false);
    }

    @Override
    public void onComplete(Object cat, Object list) {
        List _list = (List) list;
        // Null or empty lists are only logged and are still handed to showGroups as they are.
        if (_list == null || _list.size() == 0) {
            Log.i("index", "no more content");
        }

        fragment.showGroups(_list);
        fragment.swipeContainer.setRefreshing(false);
    }
}
