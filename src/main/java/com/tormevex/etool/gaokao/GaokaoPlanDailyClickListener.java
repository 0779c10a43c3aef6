/*
 * On click, opens the category article screen for a fixed category code and display title, using
 * the plan fragment's activity.
 */
package com.tormevex.etool.gaokao;

import android.view.View;

import com.tormevex.etool.etata.TataForwardHelper;

class GaokaoPlanDailyClickListener implements View.OnClickListener {
    final GaokaoPlanFragment fragment;

    GaokaoPlanDailyClickListener(GaokaoPlanFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void onClick(View v) {
        TataForwardHelper.toCategoryActicleActivity(fragment.getActivity(),
                "meiriyiju", "每日一句");
    }
}
