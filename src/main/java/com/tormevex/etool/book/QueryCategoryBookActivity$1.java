package com.tormevex.etool.book;

import android.view.View;

import com.tormevex.etool.monitor.MonitorDataMan;
import com.tormevex.sdk.nativeads.NativeResponse;
import com.tormevex.sdk.nativeads.TataNative;

/**
 * Ad callbacks: each impression and click reports the creative id under the book-list event name.
 */
class QueryCategoryBookActivity$1 implements TataNative.TataNativeEventListener {
	final QueryCategoryBookActivity activity;

	 QueryCategoryBookActivity$1(QueryCategoryBookActivity queryCategoryBookActivity) {
		this.activity = queryCategoryBookActivity;
	}
	@Override
	public void onNativeImpression(View view, NativeResponse response) {
		// Concatenating with an empty string turns the id into a string whatever its type.
		String acid = "" + response.getCreativeId();
		MonitorDataMan.getDataMan().transfer(acid, "edushu-booklist-impress");
	}

	@Override
	public void onNativeClick(View view, NativeResponse response) {
		String acid = "" + response.getCreativeId();
		MonitorDataMan.getDataMan().transfer(acid, "edushu-booklist-click");
	}
}
