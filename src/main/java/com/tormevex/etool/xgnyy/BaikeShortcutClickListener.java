/*
 * Shortcut handler that passes the current daily line's id to LinkRouter as a baike link; it does
 * nothing while the fragment has no daily line.
 */
package com.tormevex.etool.xgnyy;

import android.view.View;

import com.tormevex.etool.LinkRouter;

class BaikeShortcutClickListener implements View.OnClickListener {
	final XgnyyIndexFragment fragment;
	
	BaikeShortcutClickListener(XgnyyIndexFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if(fragment.dailyLine != null)
			LinkRouter.openByTypeAndId(String.valueOf(fragment.dailyLine.getId()), "baike", fragment.getActivity());
	}
}
