/*
 * Opens the classify screen with the fragment's activity as context, and does nothing once the
 * fragment is detached and getActivity returns null.
 */
package com.calmetra.tingge;

import android.view.View;

import com.tormevex.etool.listen.ListenForwardHelper;

/**
 * The title bar's right button: the listening categories.
 */
class RightButtonListener implements View.OnClickListener {
    final IndexFragment fragment;

    RightButtonListener(IndexFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.getActivity() != null) {
            ListenForwardHelper.tolistenClassifyActivity(fragment.getActivity());
        }
    }
}
