/*
 * Implements the raw HttpModuleHandleListener, so the result arrives as Object and is cast
 * unchecked to a list of CategoryItem. Both outcomes stop the spinner; only success touches the
 * cache and the list.
 */
package com.tormevex.etool.gaokao;

import com.tormevex.etool.GsonHolder;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;

import java.util.List;

/**
 * Receives the category index: caches it for the next start, shows it, and stops the refresh
 * spinner; a failure keeps the list shown.
 */
class CategoryLoadCallback implements HttpModuleHandleListener {
	final GaokaoCategoryFragment fragment;

	CategoryLoadCallback(GaokaoCategoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onComplete(Object key, Object result) {
		List<CategoryItem> menus = (List<CategoryItem>) result;
		// Saved before showMenus, which inserts the group headers into the same list.
		GaokaoDataMan.savePref("gaokao_index_category_menus", GsonHolder.getInstance().getGson().toJson(menus));
		fragment.showMenus(menus);
		fragment.refreshLayout.setRefreshing(false);
	}

	@Override
	public void onFail(Object key, String msg) {
		// The cached and shown menus stay as they were, and msg is not shown to the user.
		fragment.refreshLayout.setRefreshing(false);
	}
}
