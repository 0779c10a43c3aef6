/*
 * Click handler that opens the video index screen from the study fragment's current activity
 * through VideoForwardHelper.
 */
package com.tormevex.etool.xiaoxue;

import android.view.View;

import com.tormevex.etool.video.VideoForwardHelper;

class OpenVideoIndexListener implements View.OnClickListener {
    final XiaoxueStudyFragment fragment;

    OpenVideoIndexListener(XiaoxueStudyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        VideoForwardHelper.toVideoIndexActivity(fragment.getActivity());
    }
}
