/*
 * Starts ListenerPlayActivity with an explicit intent and no extras, using the fragment's activity
 * as context; a tap while the fragment is detached and getActivity returns null does nothing.
 */
package com.calmetra.tingge;

import android.content.Intent;
import android.view.View;

import com.tormevex.etool.listen.ListenerPlayActivity;

/**
 * The title bar's sound visualizer: the player of what is playing.
 */
class VisualizerClickListener implements View.OnClickListener {
    final IndexFragment fragment;

    VisualizerClickListener(IndexFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.getActivity() != null) {
            fragment.startActivity(new Intent(fragment.getActivity(), ListenerPlayActivity.class));
        }
    }
}
