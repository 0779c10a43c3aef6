/*
 * Opens the word-book menu screen from the fragment's activity, whichever view was clicked.
 */
package com.tormevex.etool.gaokao;

import android.view.View;

import com.tormevex.etool.wordbook.WordBookForwardHelper;

class WordBookMenuClickListener implements View.OnClickListener {

	WordBookMenuClickListener(GaokaoIndexFragment holder) {
		this.fragment = holder;
	}

	@Override
	public void onClick(View view) {
		WordBookForwardHelper.toWordBookMenuActivity(this.fragment.getActivity());
	}

	final GaokaoIndexFragment fragment;
}
