/*
 * Both outcomes first check that the fragment is still attached and has its adapter, since the
 * answer can arrive after the page is gone. They then stop the refresh spinner and either swap in
 * the new rows or fall back to showEmpty.
 */
package com.calmetra.tingge;

import android.view.View;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.listen.ListenActicle;

import java.util.ArrayList;
import java.util.List;

/**
 * The daily list from the server: it replaces what is shown (the cached list) and hides the
 * "loading" panel. On failure what is shown stays; with nothing shown the panel says so. Either
 * way the pull-to-refresh spinner stops.
 */
class ArticleListCallback implements HttpModuleHandleListener {
    final IndexFragment fragment;

    ArticleListCallback(IndexFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(Object key, Object result) {
        if (fragment.getActivity() == null || fragment.adapter == null) {
            return;
        }
        fragment.swipeRefreshLayout.setRefreshing(false);
        // Copying the result keeps the adapter's list separate from the list the data layer
        // returned.
        List<ListenActicle> articles = new ArrayList<ListenActicle>((List<ListenActicle>) result);
        if (articles.isEmpty()) {
            showEmpty("当前列表没有内容");
            return;
        }
        // Clearing first makes the result replace the rows instead of being appended to them.
        fragment.clearList();
        fragment.showArticles(articles);
        fragment.noListView.setVisibility(View.GONE);
    }

    @Override
    public void onFail(Object key, String msg) {
        if (fragment.getActivity() == null || fragment.adapter == null) {
            return;
        }
        fragment.swipeRefreshLayout.setRefreshing(false);
        showEmpty("加载失败，请下拉刷新");
    }

    private void showEmpty(String text) {
        // A non-null currentArticle means something is already shown, so the panel stays hidden
        // and the text is ignored.
        if (fragment.currentArticle != null) {
            fragment.noListView.setVisibility(View.GONE);
        } else {
            fragment.descView.setText(text);
            fragment.noListView.setVisibility(View.VISIBLE);
        }
    }
}
