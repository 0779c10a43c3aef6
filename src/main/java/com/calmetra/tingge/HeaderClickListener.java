/*
 * Reads the fragment's currentArticle at tap time, so the header opens whatever article is current
 * then. A tap before the list has loaded, or after the page is detached, does nothing.
 */
package com.calmetra.tingge;

import android.view.View;

import com.tormevex.etool.listen.ListenerPowerBrowser;

/**
 * Opens the header's article (the first of the daily list) in the listening player.
 */
class HeaderClickListener implements View.OnClickListener {
    final IndexFragment fragment;

    HeaderClickListener(IndexFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.currentArticle != null && fragment.getActivity() != null) {
            ListenerPowerBrowser.open(fragment.currentArticle, fragment.getActivity());
        }
    }
}
