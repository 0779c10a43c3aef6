/*
 * When a prepared clip finishes playing, moves its cached entry's position to the end of the clip,
 * reports through the prepare task's listener, and clears AudioPlayer's current id.
 */
package com.tormevex.etool.xiaoxue;

import android.media.MediaPlayer;

class AudioCompletionListener implements MediaPlayer.OnCompletionListener {
    final AudioPlayer.PrepareTask playerHolder;

    AudioCompletionListener(final AudioPlayer.PrepareTask prepareTask) {
        this.playerHolder = prepareTask;
    }

    public void onCompletion(MediaPlayer mp) {
        AudioPlayer.AudioEntry entry = (AudioPlayer.AudioEntry) AudioPlayer.cache.get(this.playerHolder.url);
        if (entry != null) {
            // Setting position to duration makes the cache record the clip as played to its end.
            entry.position = entry.duration;
        }
        // The listener's onFailed callback is the one fired here, on normal completion.
        if (this.playerHolder.listener != null) {
            this.playerHolder.listener.onFailed();
        }
        AudioPlayer.currentId = null;
    }
}
