/*
 * Click handler in WoListFragment that opens the published peiyin share screen through
 * KouyuForwardHelper, starting from the fragment's host activity.
 */
package com.calmetra.tingge;

import android.view.View;

import com.tormevex.etool.kouyu.KouyuForwardHelper;

class WoPublishPeiyinClickListener implements View.OnClickListener {
    final WoListFragment fragment;

    WoPublishPeiyinClickListener(WoListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        KouyuForwardHelper.toPublishPeiyinShareActivity(fragment.getActivity());
    }
}
