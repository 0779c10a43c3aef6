/*
 * Click handler that opens the category article screen for the daily-sentence category, passing
 * its fixed code and display title.
 */
package com.tormevex.etool.xgnyy;

import android.view.View;

import com.tormevex.etool.etata.TataForwardHelper;

class DailySentenceClickListener implements View.OnClickListener {
	final XgnyyIndexFragment fragment;
	
	DailySentenceClickListener(XgnyyIndexFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		TataForwardHelper.toCategoryActicleActivity(fragment.getActivity(), "meiriyiju", "每日一句");
	}
}
