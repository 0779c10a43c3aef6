/*
 * Receives the result of loading a category's articles for SimpleCategoryActicleActivity. On
 * success it caches the list under the activity's categoryCode, shows it, hides the empty view and
 * stops the refresh spinner. On failure it shows a "no content in this list" message and stops the
 * spinner, leaving the empty view as it was.
 */
package com.tormevex.etool.gaokao;

import android.view.View;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.etata.TataActicle;

import java.util.List;

class CategoryListLoadListener implements HttpModuleHandleListener {

	CategoryListLoadListener(SimpleCategoryActicleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFail(Object obj, String desc) {
		this.activity.descText.setText("当前列表没有内容");
		this.activity.refreshLayout.setRefreshing(false);
	}

	@Override
	public void onComplete(Object obj, Object data) {
		// The converter for this request must deliver a List of TataActicle, or this cast fails
		// when the list is used.
		List<TataActicle> acticles = (List<TataActicle>) data;
        GaokaoDataMan.getInstance().saveCategoryArticles(this.activity.categoryCode, acticles);
        this.activity.showArticles(acticles);

        this.activity.emptyView.setVisibility(View.GONE);
        this.activity.refreshLayout.setRefreshing(false);
	}

	final SimpleCategoryActicleActivity activity;
}
