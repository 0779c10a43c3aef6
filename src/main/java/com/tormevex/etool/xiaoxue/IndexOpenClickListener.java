package com.tormevex.etool.xiaoxue;

import android.view.View;

/**
 * Plays the fragment's current speakUrl.
 */
class IndexOpenClickListener implements View.OnClickListener {
    final XiaoxueIndexFragment hehe;

    IndexOpenClickListener(final XiaoxueIndexFragment xiaoxueIndexFragment) {
        this.hehe = xiaoxueIndexFragment;
    }

    public void onClick(View v) {
        this.hehe.playVoice(this.hehe.speakUrl);
    }
}
