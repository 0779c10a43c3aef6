/*
 * Receives the reply to the category request made in XgnyyCategoryActicleActivity.loadData. On
 * success it saves the list as the day's cache under the activity's code before showing it, so the
 * next load can show it at once. On failure it puts a fixed message in the description text. Both
 * paths stop the swipe spinner.
 */
package com.tormevex.etool.xgnyy;

import android.view.View;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.etata.TataActicle;
import com.tormevex.etool.etata.TataDataMan;

import java.util.List;

class CategoryLoadListener implements HttpModuleHandleListener {
        final XgnyyCategoryActicleActivity activity;

        CategoryLoadListener(XgnyyCategoryActicleActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onFail(Object object, String error) {
            activity.descText.setText("当前列表没有内容");
            activity.swipeContainer.setRefreshing(false);
        }

        @Override
        public void onComplete(Object object, Object object2) {
            List<TataActicle> acties = (List<TataActicle>)object2;
            TataDataMan.getDataMan().saveDailyCacheByCategory(activity.code, acties);
            activity.showActicles(acties);
            activity.noListView.setVisibility(View.GONE);

            activity.swipeContainer.setRefreshing(false);
        }
    }
