/*
 * Receives the category menu list from an HTTP module call. On success the list is cached as JSON
 * in XiaoxueDataMan preferences and shown by the activity. Success and failure both stop the
 * refresh spinner.
 */
package com.tormevex.etool.xiaoxue;

import android.util.Log;

import com.tormevex.etool.GsonHolder;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;

import java.util.List;

class CategoryMenuListener implements HttpModuleHandleListener {
    final XiaoxueJiaoCaiByCategoryActivity activity;

    CategoryMenuListener(XiaoxueJiaoCaiByCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFail(Object data, String msg) {
        activity.swipeContainer.setRefreshing(false);
    }

    @Override
    public void onComplete(Object cat, Object list) {
        List _list = (List) list;
        // A null or empty list is only logged; it is still cached and passed to showMenus.
        if (_list == null || _list.size() == 0) {
            Log.i("index", "no more content");
        }
        // Gson serializes the raw object, so a null list is stored as the JSON text null.
        String json = GsonHolder.getInstance().getGson().toJson(list);
        XiaoxueDataMan.getInstance().savePref("xuexiao_index_category_menus", json);

        activity.showMenus(_list);
        activity.swipeContainer.setRefreshing(false);
    }
}
