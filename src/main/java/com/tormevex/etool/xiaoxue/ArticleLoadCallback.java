package com.tormevex.etool.xiaoxue;

import android.view.View;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.etata.TataActicle;

import java.util.List;

class ArticleLoadCallback implements HttpModuleHandleListener {
    final XiaoxueCategoryActicleActivity activity;

    @Override
    public void onFail(Object tag, String msg) {
        // On failure only the message and the spinner change. Earlier articles and the empty view
        // stay as they were.
        activity.descText.setText("当前列表没有内容");
        activity.swipeRefresh.setRefreshing(false);

    }

    @Override
    public void onComplete(Object tag, Object result) {
        // result must be a List of TataActicle. The list is saved under the activity's code before
        // it is shown, caching it for that category.
        List<TataActicle> articles = (List<TataActicle>) result;
        XiaoxueDataMan.getInstance().saveCategoryArticles(activity.code, articles);
        activity.showArticles(articles);
        activity.emptyView.setVisibility(View.GONE);
        activity.swipeRefresh.setRefreshing(false);
    }

    ArticleLoadCallback(XiaoxueCategoryActicleActivity activity) {
        this.activity = activity;
    }
}
