/*
 * Keeps one process-wide Vitamio MediaPlayer in static state and plays network radio URLs through
 * it. play() discards any existing player, builds a new one for the URL and remembers that URL,
 * which lets continuePlay() replay it later. checkRadioOut() is polled by the browser screen's
 * timer and restarts a stalled stream with a growing back-off. BufferingListener and the player
 * callbacks write the package-private isPrepared and interval fields. startPlayService() hands a
 * station to RadioPlayService unless that same station is already playing.
 */
package com.tormevex.etool.radio;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tormevex.etool.AppContextHolder;

import io.vov.vitamio.MediaPlayer;

public class RadioMgr {
    private static MediaPlayer mPlayer;
    private static String lastPlayUrl;
    /**
     * Package-private so BufferingListener and the player callbacks can write it; isPrepared()
     * combines it with the library's own buffering state.
     */
    static boolean isPrepared = false;

    private static Radio lastRadio = null;

    public static void start() {
        if (mPlayer != null)
            mPlayer.start();
    }

    public static boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    /**
     * Back-off counter for checkRadioOut, cycling 1, 2, 4, 8, 16; BufferingListener sets it back
     * to 1 once data arrives.
     */
    static int interval = 1;

    /**
     * A stall is a playing player whose buffer progress is 0; a restart happens only when interval
     * is 1. Trace of consecutive stalled calls: 1 restarts and becomes 2, then 4, 8, 16, and 32
     * wraps to 1, so roughly every fifth stalled poll retries.
     */
    public static void checkRadioOut() {
        if (isPlaying()) {
            if (mPlayer.getBufferProgress() == 0) {
                if(interval == 1)
                continuePlay();
                interval*=2;
                if (interval >= 32) {
                    interval = 1;
                }
            }
        }
    }

    /**
     * Does nothing after release(), because release() clears lastPlayUrl.
     */
    public synchronized static void continuePlay() {
        Log.e("RadioMgr", "continue play:"+lastPlayUrl);
        if (lastPlayUrl != null)
            play(lastPlayUrl);
    }

    /**
     * Read by the browser screen as "buffering" when the player exists but is not playing.
     */
    public static boolean isPrepared() {
        return mPlayer != null && (isPrepared || mPlayer.isBuffering());
    }

    public static void play(String url) {
        // Stored first so continuePlay can replay this URL even if the setup below throws.
        lastPlayUrl = url;
        MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
            }
        };
        MediaPlayer.OnBufferingUpdateListener listener = new BufferingListener();
        MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                isPrepared = true;
            }
        };

        if (mPlayer == null) {
            try {
                mPlayer = new MediaPlayer(AppContextHolder.getContext());
                mPlayer.setDataSource(url);
                isPrepared = true;
                mPlayer.prepare();
                mPlayer.setOnBufferingUpdateListener(listener);
                mPlayer.setOnCompletionListener(completionListener);
                mPlayer.setOnPreparedListener(preparedListener);
            } catch (Exception e) {
                e.printStackTrace();
                isPrepared = false;
            }
        } else {
            try {
                if (mPlayer != null) {
                    // Each call frees the previous player before replacing it, so only one
                    // instance is ever held.
                    mPlayer.release();
                }
                mPlayer = new MediaPlayer(AppContextHolder.getContext());
                mPlayer.setDataSource(url);
                isPrepared = true;
                mPlayer.prepare();
                mPlayer.setOnBufferingUpdateListener(listener);
                mPlayer.setOnCompletionListener(completionListener);
                mPlayer.setOnPreparedListener(preparedListener);
                mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mediaPlayer, int i, int i2) {

                        isPrepared = false;
                        return false;
                    }
                });

            } catch (Exception e) {
                // On failure the flag is cleared, so the screen's play button will attempt play()
                // again instead of showing "buffering".
                Log.e("RadioMgr", "continue play failed:" + url, e);
                isPrepared = false;
            }
        }
    }

    /**
     * Clearing lastPlayUrl along with the player makes checkRadioOut/continuePlay unable to
     * restart until the next play().
     */
    public static void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
            lastPlayUrl = null;
        }
    }

    /**
     * Starts the service when the station differs from the last one by id, the last one has no id,
     * there is no player, or the player is not playing; tapping the station that is already
     * playing does nothing. lastRadio is only updated when the service is started.
     */
    public static void startPlayService(Context context, Radio entity) {
        if (entity != null && (lastRadio == null || lastRadio.getId() == null || !lastRadio.getId().equals(entity.getId()) || mPlayer==null || !mPlayer.isPlaying())) {
            Intent intent = new Intent(context, RadioPlayService.class);
            intent.putExtra("url", entity.getPlayUrl());
            intent.putExtra("radio", entity);
            context.startService(intent);
            lastRadio = entity;
        }
    }


}
