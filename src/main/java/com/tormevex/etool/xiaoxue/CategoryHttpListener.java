/*
 * Receives the result of a category menu request for XiaoxueCategoryFragment. On success it caches
 * the list as JSON in preferences and hands it to the fragment. On either outcome it stops the
 * fragment's pull-to-refresh spinner.
 */
package com.tormevex.etool.xiaoxue;

import android.util.Log;

import com.tormevex.etool.GsonHolder;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;

import java.util.List;

class CategoryHttpListener implements HttpModuleHandleListener {
    final XiaoxueCategoryFragment fragment;

    CategoryHttpListener(XiaoxueCategoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFail(Object type, String status) {
        fragment.swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onComplete(Object type, Object datas) {
        List<XiaoxueMenuItem> menuItemList = (List<XiaoxueMenuItem>) datas;
        // A null or empty list is only logged; it is still cached and passed to the fragment.
        if (menuItemList == null || menuItemList.size() == 0) {
            Log.i("index", "no more content");
        }

        String xxCategoryStr = GsonHolder.getInstance().getGson().toJson(datas);
        XiaoxueDataMan.getInstance().savePref("xuexiao_index_category_menus", xxCategoryStr);

        fragment.showCategories(menuItemList);

        fragment.swipeRefresh.setRefreshing(false);
    }
}
