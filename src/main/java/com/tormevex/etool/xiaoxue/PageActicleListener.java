/*
 * Handles the reply that loads an article with its pages. A non-null article replaces
 * activity.book and its pages are shown. SaveCoursesTask then stores the page ids in the
 * background.
 */
package com.tormevex.etool.xiaoxue;

import android.view.View;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.util.BackgroundRunner;

class PageActicleListener implements HttpModuleHandleListener {
    final XiaoxuePageActicleActivity activity;

    PageActicleListener(XiaoxuePageActicleActivity xiaoxuePageActicleActivity) {
        this.activity = xiaoxuePageActicleActivity;
    }

    @Override
    public void onFail(Object data, String msg) {
        // On failure the description shows a no-content message and the refresh stops, while the
        // hint view is left as it is.
        activity.descView.setText("当前列表没有内容");
        activity.refreshLayout.setRefreshing(false);
    }

    @Override
    public void onComplete(Object cat, Object list) {
        Article book = (Article) list;
        // A null article keeps the previous book and its list; only the hint is hidden and the
        // refresh stopped.
        if (book == null) {
            activity.listHintView.setVisibility(View.GONE);
            activity.refreshLayout.setRefreshing(false);
        } else {
            // The book must be assigned before SaveCoursesTask runs, because the task reads
            // activity.book itself rather than receiving the article.
            activity.book = book;
            activity.showItems(activity.book.getPages());
            activity.listHintView.setVisibility(View.GONE);
            activity.refreshLayout.setRefreshing(false);

            BackgroundRunner.run(new SaveCoursesTask(this));
        }
    }
}
