/*
 * Callback for the item request of the click-read fragment. A successful list goes straight to
 * showItems, with no cache write, and either outcome stops the refresh indicator.
 */
package com.tormevex.etool.xiaoxue;

import android.util.Log;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;

import java.util.List;

class ClickReadListener implements HttpModuleHandleListener {
    final XiaoxueJiaoCaiClickReadFragment fragment;

    ClickReadListener(XiaoxueJiaoCaiClickReadFragment clickReadFragment) {
        this.fragment = clickReadFragment;
    }

    @Override
    public void onFail(Object data, String msg) {
        // On failure the items already shown stay as they are; only the spinner stops.
        fragment.refreshLayout.setRefreshing(false);
    }

    @Override
    public void onComplete(Object cat, Object list) {
        List _list = (List) list;
        if (_list == null || _list.size() == 0) {
            Log.i("index", "no more content");
        }

        fragment.showItems(_list);
        fragment.refreshLayout.setRefreshing(false);
    }
}
