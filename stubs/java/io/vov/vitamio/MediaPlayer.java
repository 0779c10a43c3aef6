/* Stand-in for Vitamio's player, which no registry serves: it hands everything on to android.media.MediaPlayer. */
package io.vov.vitamio;

import android.content.Context;

import java.io.IOException;

/**
 * Plays a stream or file. Playback is done by android.media.MediaPlayer; this class adds what
 * Vitamio offers on top: the last buffering percentage and whether the stream is buffering now.
 */
public class MediaPlayer {

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(MediaPlayer mp, int percent);
    }

    public interface OnErrorListener {
        boolean onError(MediaPlayer mp, int what, int extra);
    }

    private final android.media.MediaPlayer player = new android.media.MediaPlayer();
    private volatile int bufferProgress;
    private volatile boolean buffering;
    private OnBufferingUpdateListener bufferingListener;

    public MediaPlayer(Context context) {
        player.setOnBufferingUpdateListener(new android.media.MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(android.media.MediaPlayer mp, int percent) {
                bufferProgress = percent;
                if (bufferingListener != null) {
                    bufferingListener.onBufferingUpdate(MediaPlayer.this, percent);
                }
            }
        });
        player.setOnInfoListener(new android.media.MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
                if (what == android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    buffering = true;
                } else if (what == android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    buffering = false;
                }
                return false;
            }
        });
    }

    /**
     * Only what android.media.MediaPlayer opens plays here; Vitamio's own decoder also takes
     * streams such as RTMP and MMS that the platform player rejects.
     */
    public void setDataSource(String path) throws IOException {
        player.setDataSource(path);
    }

    /** Prepares synchronously; for a stream this waits until enough is buffered. */
    public void prepare() throws IOException {
        buffering = true;
        try {
            player.prepare();
        } finally {
            buffering = false;
        }
    }

    public void start() {
        player.start();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public void release() {
        player.release();
    }

    /** The last buffering percentage the stream reported (0 before any). */
    public int getBufferProgress() {
        return bufferProgress;
    }

    public boolean isBuffering() {
        return buffering;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        this.bufferingListener = listener;
    }

    public void setOnCompletionListener(final OnCompletionListener listener) {
        player.setOnCompletionListener(listener == null ? null : new android.media.MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(android.media.MediaPlayer mp) {
                listener.onCompletion(MediaPlayer.this);
            }
        });
    }

    public void setOnPreparedListener(final OnPreparedListener listener) {
        player.setOnPreparedListener(listener == null ? null : new android.media.MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(android.media.MediaPlayer mp) {
                listener.onPrepared(MediaPlayer.this);
            }
        });
    }

    public void setOnErrorListener(final OnErrorListener listener) {
        player.setOnErrorListener(listener == null ? null : new android.media.MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
                return listener.onError(MediaPlayer.this, what, extra);
            }
        });
    }
}
