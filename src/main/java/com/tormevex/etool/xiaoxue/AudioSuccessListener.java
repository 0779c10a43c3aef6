/*
 * Implements both AudioMgr success callbacks as no-ops, so handing this to the audio manager
 * ignores success and play-over events alike.
 */
package com.tormevex.etool.xiaoxue;

import com.tormevex.etool.wordbook.AudioMgr;

class AudioSuccessListener implements AudioMgr.SuccessListener {
    final XiaoxueIndexFragment fragment;

    AudioSuccessListener(final XiaoxueIndexFragment xiaoxueIndexFragment) {
        this.fragment = xiaoxueIndexFragment;
    }

    public void success() {
    }

    public void playover() {
    }
}
