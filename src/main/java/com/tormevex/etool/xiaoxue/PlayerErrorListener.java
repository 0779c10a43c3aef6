/*
 * On a MediaPlayer error, marks the cached AudioPlayer entry for the task's url as played to its
 * end and clears AudioPlayer.currentId.
 */
package com.tormevex.etool.xiaoxue;

import android.media.MediaPlayer;

class PlayerErrorListener implements MediaPlayer.OnErrorListener {
    final AudioPlayer.PrepareTask registry;

    PlayerErrorListener(AudioPlayer.PrepareTask prepareTask) {
        this.registry = prepareTask;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i2) {
        AudioPlayer.AudioEntry entry =(  AudioPlayer.AudioEntry) AudioPlayer.cache.get(registry.url);
        if(entry != null) {
            entry.position = entry.duration;
        }
        AudioPlayer.currentId = null;
        // Returning false tells MediaPlayer the error was not handled, so its OnCompletionListener
        // is called as well.
        return false;
    }
}
