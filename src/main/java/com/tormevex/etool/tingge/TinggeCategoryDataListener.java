/*
 * Handles the category index request for a TinggeCategoryFragment. On success it casts the result
 * to a list of menus and passes it to setMenus. On success or failure it stops the swipe-refresh
 * spinner.
 */
package com.tormevex.etool.tingge;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.etata.TataActicleMenu;

import java.util.List;

class TinggeCategoryDataListener implements HttpModuleHandleListener {
	final TinggeCategoryFragment fragment;

	TinggeCategoryDataListener(TinggeCategoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onFail(Object tag, String result) {
		fragment.swipeRefresh.setRefreshing(false);
	}

	@Override
	public void onComplete(Object tag, Object result) {
		// The result must be a List of TataActicleMenu; the unchecked cast is not verified per
		// element.
		List<TataActicleMenu> acticleMenuList = (List<TataActicleMenu>) result;
		fragment.setMenus(acticleMenuList);

		fragment.swipeRefresh.setRefreshing(false);
	}
}
