/*
 * Receives the index request result for GaokaoIndexFragment: failure shows an empty-list message,
 * success hands the menu list to the fragment, and both stop the refresh indicator.
 */
package com.tormevex.etool.gaokao;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.etata.TataActicleMenu;

import java.util.List;

class GaokaoIndexDataListener implements HttpModuleHandleListener {
    final GaokaoIndexFragment fragment;

    GaokaoIndexDataListener(GaokaoIndexFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void onFail(Object to, String errorMsg) {
        fragment.descText.setText("当前列表没有内容");
        fragment.refreshLayout.setRefreshing(false);
    }

    @Override public void onComplete(Object oo, Object o) {
        // The index arrives as menus; their articles are shown flattened, as from the cache.
        fragment.setMenuArticles((List<TataActicleMenu>) o);
        fragment.refreshLayout.setRefreshing(false);
    }
}
