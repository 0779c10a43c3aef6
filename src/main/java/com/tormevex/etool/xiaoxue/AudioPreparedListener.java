/*
 * When a MediaPlayer finishes preparing, copies its duration onto the AudioPlayer cache entry
 * stored under the owning prepare task's URL. If that URL has no entry, nothing happens.
 */
package com.tormevex.etool.xiaoxue;

import android.media.MediaPlayer;

class AudioPreparedListener implements MediaPlayer.OnPreparedListener {
    final AudioPlayer.PrepareTask owner;

    AudioPreparedListener(AudioPlayer.PrepareTask task) {
        this.owner = task;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        int duration = mp.getDuration();
        AudioPlayer.AudioEntry entry = (AudioPlayer.AudioEntry) AudioPlayer.cache.get(owner.url);
        if (entry != null) {
            entry.duration = duration;
        }
    }
}
