/*
 * Click handler that takes the user from the index fragment to the translate screen through
 * TranslateForwardHelper, using the fragment's activity at click time.
 */
package com.tormevex.etool.xiaoxue;

import android.view.View;

import com.tormevex.etool.translate.TranslateForwardHelper;

class TranslateClickListener implements View.OnClickListener {
    final XiaoxueIndexFragment fragment;

    TranslateClickListener(final XiaoxueIndexFragment xiaoxueIndexFragment) {
        this.fragment = xiaoxueIndexFragment;
    }

    public void onClick(View v) {
        TranslateForwardHelper.toTranslateActivity(this.fragment.getActivity());
    }
}
