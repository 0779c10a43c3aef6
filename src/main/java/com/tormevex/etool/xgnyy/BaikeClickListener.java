/*
 * Opens the baike entry for the fragment's current daily line through LinkRouter; a click made
 * before a daily line is set does nothing.
 */
package com.tormevex.etool.xgnyy;

import android.view.View;

import com.tormevex.etool.LinkRouter;

class BaikeClickListener implements View.OnClickListener {
	final XgnyyIndexFragment fragment;
	
	BaikeClickListener(XgnyyIndexFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if(fragment.dailyLine != null)
			LinkRouter.openByTypeAndId(String.valueOf(fragment.dailyLine.getId()), "baike", fragment.getActivity());
	}
}
