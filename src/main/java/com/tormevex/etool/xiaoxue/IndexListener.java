/*
 * Receives the textbook index list for XiaoxueJiaoCaiFragment. On success the list is saved
 * through SaveMenuTask on BackgroundRunner and shown at once. Either outcome stops the refresh
 * indicator.
 */
package com.tormevex.etool.xiaoxue;

import android.util.Log;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.util.BackgroundRunner;

import java.util.List;

class IndexListener implements HttpModuleHandleListener {
    final XiaoxueJiaoCaiFragment fragment;

    IndexListener(XiaoxueJiaoCaiFragment xiaoxueJiaoCaiFragment) {
        this.fragment = xiaoxueJiaoCaiFragment;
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

        // The save is handed to BackgroundRunner and showItems runs right after without waiting
        // for it; both get the same list object.
        BackgroundRunner.run(new SaveMenuTask(this, list));

        fragment.showItems(_list);
        fragment.refreshLayout.setRefreshing(false);

    }
}
