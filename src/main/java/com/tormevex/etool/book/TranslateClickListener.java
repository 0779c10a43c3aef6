/*
 * Click handler that opens the translate screen, using the activity that hosts the given fragment
 * at the moment of the click.
 */
package com.tormevex.etool.book;

import android.view.View;

import com.tormevex.etool.translate.TranslateForwardHelper;

class TranslateClickListener implements View.OnClickListener {
    final MyBookFragment fragment;

    TranslateClickListener(MyBookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        TranslateForwardHelper.toTranslateActivity(fragment.getActivity());
    }
}
