package com.tormevex.etool.xiaoxue;

import android.view.View;

/**
 * Plays the current speakUrl again, the same as IndexOpenClickListener.
 */
class IndexReloadClickListener implements View.OnClickListener {
    final XiaoxueIndexFragment hehe;

    IndexReloadClickListener(final XiaoxueIndexFragment xiaoxueIndexFragment) {
        this.hehe = xiaoxueIndexFragment;
    }

    public void onClick(View v) {
        this.hehe.playVoice(this.hehe.speakUrl);
    }
}
