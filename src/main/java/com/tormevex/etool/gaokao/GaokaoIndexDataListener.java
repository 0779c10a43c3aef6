package com.tormevex.etool.gaokao;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.etata.TataActicle;

import java.util.List;

/**
 * Receives the article fetch result and stops the fragment's pull-to-refresh spinner in both
 * outcomes.
 */
class GaokaoIndexDataListener implements HttpModuleHandleListener {
    final GaokaoIndexFragment fragment;

    GaokaoIndexDataListener(GaokaoIndexFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void onFail(Object to, String errorMsg) {
        // On failure the list is left untouched and only the empty-list message is shown.
        fragment.descText.setText("当前列表没有内容");
        fragment.refreshLayout.setRefreshing(false);
    }

    @Override public void onComplete(Object oo, Object o) {
        // Unchecked cast: the result must be a list of TataActicle or appendArticles fails at
        // runtime.
        List<TataActicle> articles = (List<TataActicle>)o;
        fragment.appendArticles(articles);
        fragment.refreshLayout.setRefreshing(false);
    }
}
