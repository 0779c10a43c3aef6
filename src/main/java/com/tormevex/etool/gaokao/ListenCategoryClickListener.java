/*
 * Opens the listening category screen from the fragment's activity with the fixed category title
 * "高考真题" (gaokao past exam papers).
 */
package com.tormevex.etool.gaokao;

import android.view.View;

import com.tormevex.etool.cet.CetForwardHelper;

class ListenCategoryClickListener implements View.OnClickListener {

	ListenCategoryClickListener(GaokaoIndexFragment holder) {
		this.fragment = holder;
	}

	@Override
	public void onClick(View view) {
		CetForwardHelper.toListenCategoryActivity(this.fragment.getActivity(),"高考真题");
	}

	final GaokaoIndexFragment fragment;
}
