/*
 * Clears RadioMgr's prepared flag on each buffering update and resets its retry interval to 1
 * whenever progress is positive.
 */
package com.tormevex.etool.radio;

import io.vov.vitamio.MediaPlayer;

class BufferingListener implements MediaPlayer.OnBufferingUpdateListener {

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
        RadioMgr.isPrepared = false;
        if (i > 0) {
            RadioMgr.interval = 1;
        }
    }
}
