/*
 * Click handler that plays the fragment's speakUrl; the field is read at click time, so later
 * changes to speakUrl take effect.
 */
package com.tormevex.etool.xiaoxue;

import android.view.View;

class IndexOpenClickListener implements View.OnClickListener {
    final XiaoxueIndexFragment fragment;

    IndexOpenClickListener(final XiaoxueIndexFragment xiaoxueIndexFragment) {
        this.fragment = xiaoxueIndexFragment;
    }

    public void onClick(View v) {
        this.fragment.playVoice(this.fragment.speakUrl);
    }
}
