/*
 * Click handler in WoListFragment that opens the favorite peiyin share screen through
 * KouyuForwardHelper, starting from the fragment's host activity.
 */
package com.calmetra.tingge;

import android.view.View;

import com.tormevex.etool.kouyu.KouyuForwardHelper;

class WoFavorPeiyinClickListener implements View.OnClickListener {
    final WoListFragment fragment;

    WoFavorPeiyinClickListener(WoListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        KouyuForwardHelper.toFavorPeiyinShareActivity(fragment.getActivity());
    }
}
