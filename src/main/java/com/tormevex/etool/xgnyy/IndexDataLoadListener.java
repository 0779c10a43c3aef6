/*
 * Callback for the index load request: a successful result shows its first article as the daily
 * line, while failures and empty results leave the fragment unchanged.
 */
package com.tormevex.etool.xgnyy;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.etata.TataActicle;

import java.util.List;

class IndexDataLoadListener implements HttpModuleHandleListener {
	final XgnyyIndexFragment fragment;
	
	IndexDataLoadListener(XgnyyIndexFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onFail(Object indexId, String msg) {
	}

	@Override
	public void onComplete(Object indexId, Object articles) {
		// Unchecked cast: the result is expected to be a list of TataActicle.
		List<TataActicle> lines = (List<TataActicle>) articles;
		if (lines != null && lines.size() > 0) {
			TataActicle line = lines.get(0);
			fragment.showDailyLine(line);
		}
	}
}
