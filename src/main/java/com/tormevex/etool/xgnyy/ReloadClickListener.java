/*
 * Click handler that tells the fragment's static index callback, when one is set, that the index
 * changed.
 */
package com.tormevex.etool.xgnyy;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
	final XgnyyIndexFragment fragment;
	
	ReloadClickListener(XgnyyIndexFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if(XgnyyIndexFragment.indexCallback != null)
			XgnyyIndexFragment.indexCallback.onIndexChanged();
	}
}
