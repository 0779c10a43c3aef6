/*
 * Click handler in WoListFragment that opens the favorite course article screen through
 * TataForwardHelper, starting from the fragment's host activity.
 */
package com.calmetra.tingge;

import android.view.View;

import com.tormevex.etool.etata.TataForwardHelper;

class WoFavorCourseClickListener implements View.OnClickListener {
    final WoListFragment fragment;

    WoFavorCourseClickListener(WoListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        TataForwardHelper.toFavorCourseActicleActivity(fragment.getActivity());
    }
}
