/*
 * Click handler that opens the listen query screen from the fragment's activity through
 * ListenForwardHelper.
 */
package com.tormevex.etool.xgnyy;

import android.view.View;

import com.tormevex.etool.listen.ListenForwardHelper;

class ListenQueryClickListener implements View.OnClickListener {
	final XgnyyIndexFragment fragment;
	
	ListenQueryClickListener(XgnyyIndexFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		ListenForwardHelper.toListenQuery(fragment.getActivity());
	}
}
