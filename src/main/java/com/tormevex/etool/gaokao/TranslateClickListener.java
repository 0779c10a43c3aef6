/*
 * Opens the translation screen from the fragment's activity; the clicked view itself is not used.
 */
package com.tormevex.etool.gaokao;

import android.view.View;

import com.tormevex.etool.translate.TranslateForwardHelper;

class TranslateClickListener implements View.OnClickListener {

	TranslateClickListener(GaokaoIndexFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		TranslateForwardHelper.toTranslateActivity(this.fragment.getActivity());
	}

	final GaokaoIndexFragment fragment;
}
