/*
 * Keeps the fragment and asks it for its activity only at click time, so the search opens from
 * whichever activity hosts the fragment then.
 */
package com.tormevex.etool.gaokao;

import android.view.View;

import com.tormevex.etool.listen.ListenForwardHelper;

/**
 * The category index's top-right button: opens the listening search.
 */
class IndexRightClickListener implements View.OnClickListener {
	final GaokaoCategoryFragment fragment;

	IndexRightClickListener(GaokaoCategoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		ListenForwardHelper.toListenQuery(fragment.getActivity());
	}
}
