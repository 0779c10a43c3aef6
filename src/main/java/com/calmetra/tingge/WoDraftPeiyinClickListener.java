/*
 * Click handler in WoListFragment that opens the draft peiyin share screen through
 * KouyuForwardHelper, starting from the fragment's host activity.
 */
package com.calmetra.tingge;

import android.view.View;

import com.tormevex.etool.kouyu.KouyuForwardHelper;

class WoDraftPeiyinClickListener implements View.OnClickListener {
    final WoListFragment fragment;

    WoDraftPeiyinClickListener(WoListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        KouyuForwardHelper.toDraftPeiyinShareActivity(fragment.getActivity());
    }
}
