package com.tormevex.etool.book.data;

import android.media.MediaPlayer;

/**
 * Plays a pronunciation from its URL on the shared player of SystemDataMan, stopping what that
 * player was playing.
 */
public class AudioMgr {

    public interface PlayCompletedHandler {
        void handle(String filePath);
    }

    /**
     * Starts playing url; handler is told (with the url) when playback ends or fails.
     */
    public static void startPlayVoice(final String url, final PlayCompletedHandler handler) {
        MediaPlayer player = SystemDataMan.getSystemDataMan().getMediaPlayer();
        try {
            player.reset();
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (handler != null) {
                        handler.handle(url);
                    }
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (handler != null) {
                        handler.handle(url);
                    }
                    return true;
                }
            });
            player.setDataSource(url);
            player.prepareAsync();
        } catch (Exception e) {
            if (handler != null) {
                handler.handle(url);
            }
        }
    }
}
