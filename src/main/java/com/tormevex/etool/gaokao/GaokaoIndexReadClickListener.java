/*
 * On click, opens the read index list screen using the owning fragment's activity.
 */
package com.tormevex.etool.gaokao;

import android.view.View;

import com.tormevex.etool.read.ReadForwardHelper;

class GaokaoIndexReadClickListener implements View.OnClickListener {
    final GaokaoIndexFragment fragment;

    GaokaoIndexReadClickListener(GaokaoIndexFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void onClick(View v) {
        ReadForwardHelper.toReadIndexListActivity(fragment.getActivity());
    }
}
