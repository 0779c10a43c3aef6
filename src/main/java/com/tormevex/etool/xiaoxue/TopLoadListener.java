/*
 * Callback for the top fragment's feed request. On completion it takes the tops and hots lists
 * from the result map and passes both to showData; on completion or failure it stops the
 * swipe-refresh indicator.
 */
package com.tormevex.etool.xiaoxue;

import android.util.Log;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.etata.TataActicle;

import java.util.List;
import java.util.Map;

class TopLoadListener implements HttpModuleHandleListener {
    final XiaoxueTopFragment fragment;

    TopLoadListener(XiaoxueTopFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFail(Object params, String errMsg) {
        fragment.swipeRefresh.setRefreshing(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onComplete(Object params, Object result) {
        // The result must be a map holding the tops and hots lists. These casts are unchecked, so
        // wrong element types show up only later, when the lists are used.
        Map<String, Object> map = (Map<String, Object>) result;
        List<TataActicle> topArticles = (List<TataActicle>) map.get("tops");
        List<TataActicle> hotArticles = (List<TataActicle>) map.get("hots");

        // Missing lists are only logged; showData still receives the nulls.
        if(topArticles == null || hotArticles == null){
            Log.i("index", "no more content");
        }

        fragment.showData(topArticles, hotArticles);
        fragment.swipeRefresh.setRefreshing(false);
    }
}
