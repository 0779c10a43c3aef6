/*
 * Click handler that opens the translate screen through TranslateForwardHelper, using the activity
 * the fragment is attached to at the moment of the click.
 */
package com.tormevex.etool.xiaoxue;

import android.view.View;

import com.tormevex.etool.translate.TranslateForwardHelper;

class StudyTranslateClickListener implements View.OnClickListener {
    final XiaoxueStudyFragment fragment;

    StudyTranslateClickListener(XiaoxueStudyFragment listenFragment) {
        this.fragment = listenFragment;
    }

    @Override
    public void onClick(View view) {
        TranslateForwardHelper.toTranslateActivity(fragment.getActivity());
    }
}
