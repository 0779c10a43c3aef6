package com.tormevex.etool.listen;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.tormevex.etool.util.ToastUtil;

import java.util.Locale;

/**
 * The one player of listening articles, shared by every screen. It plays the downloaded copy of
 * an article's audio when there is one and streams it otherwise. Positions handed to and from the
 * screens are in seconds, progress is scaled to the given maximum.
 */
public class ListenMgr {

    public static MediaPlayer mp;

    /** MediaPlayer's error code for a call made in the wrong state. */
    private static final int INVALID_OPERATION = -38;

    private static ListenActicle current;
    private static boolean prepared;
    private static int bufferPercent;
    /** Where to seek once the player is prepared, in ms; -1 for none. */
    private static int pendingSeek = -1;

    public static synchronized void startPlay(Context context, ListenActicle acticle) {
        release();
        if (acticle == null || acticle.getMp3path() == null || acticle.getMp3path().length() == 0) {
            return;
        }
        current = acticle;
        boolean local = FileDownload.isExistFile(acticle.getMp3path());
        bufferPercent = local ? 100 : 0;
        final MediaPlayer player = new MediaPlayer();
        mp = player;
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setLooping(ListenDataMan.getListenDataMan().getPlayModel() == 0);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer p) {
                if (p != mp) {
                    return;
                }
                prepared = true;
                if (pendingSeek >= 0) {
                    p.seekTo(pendingSeek);
                    pendingSeek = -1;
                }
                p.start();
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer p, int percent) {
                if (p == mp) {
                    bufferPercent = percent;
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer p, int what, int extra) {
                if (what == INVALID_OPERATION) {
                    // a call in the wrong state (such as start while preparing); the stream is fine
                    return true;
                }
                if (p == mp) {
                    prepared = false;
                    ToastUtil.show("音频播放失败");
                }
                return true;
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer p) {
                if (p != mp || p.isLooping()) {
                    return;
                }
                // List and random modes go on with the next article of the album in the player.
                ListenActicle next = ListenDataMan.getListenDataMan().getPlayNext(current);
                ListenerPowerBrowser browser = ListenerPowerBrowser.instance;
                if (next != null && browser != null && !browser.isFinishing()) {
                    browser.changeListen(next);
                }
            }
        });
        try {
            if (local) {
                player.setDataSource(FileDownload.getFile(acticle.getMp3path()));
            } else {
                player.setDataSource(acticle.getMp3path());
            }
            player.prepareAsync();
        } catch (Exception e) {
            ToastUtil.show("音频播放失败");
        }
    }

    public static boolean isPlaying() {
        try {
            return mp != null && prepared && mp.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public static void pausePlay(Context context) {
        if (isPlaying()) {
            mp.pause();
        }
    }

    public static synchronized void release() {
        if (mp != null) {
            try {
                mp.release();
            } catch (Exception e) {
            }
        }
        mp = null;
        prepared = false;
        bufferPercent = 0;
        pendingSeek = -1;
    }

    public static void stop() {
        release();
    }

    private static int duration() {
        try {
            return mp != null && prepared ? mp.getDuration() : 0;
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    private static int position() {
        try {
            return mp != null && prepared ? mp.getCurrentPosition() : 0;
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    private static void seekMillis(int millis) {
        if (mp == null) {
            return;
        }
        if (!prepared) {
            pendingSeek = millis;
            return;
        }
        mp.seekTo(millis);
        if (!mp.isPlaying()) {
            mp.start();
        }
    }

    public static void playToSeconds(Context context, int seconds) {
        seekMillis(Math.max(0, seconds) * 1000);
    }

    /** percent runs from 0 to 1. */
    public static void playToPercent(Context context, double percent) {
        int duration = duration();
        if (duration > 0) {
            seekMillis((int) (duration * Math.max(0, Math.min(1, percent))));
        }
    }

    public static void playToProgress(int progress, int max) {
        if (max > 0) {
            playToPercent(null, (double) progress / max);
        }
    }

    public static int getPlayProgress(int max) {
        int duration = duration();
        return duration > 0 ? (int) ((long) position() * max / duration) : 0;
    }

    public static int getPlayCacheProgress(int max) {
        return bufferPercent * max / 100;
    }

    /** Seconds played. */
    public static int getPlayPosition() {
        return position() / 1000;
    }

    /** Time left, as "mm:ss". */
    public static String getLeftSeconds() {
        int left = Math.max(0, duration() - position()) / 1000;
        return String.format(Locale.ENGLISH, "%02d:%02d", left / 60, left % 60);
    }

    /** The article before acticle in the current play mode (acticle itself when there is none). */
    public static ListenActicle prevListen(Context context, ListenActicle acticle) {
        ListenActicle prev = ListenDataMan.getListenDataMan().getPlayPre(acticle);
        return prev == null ? acticle : prev;
    }

    /** The article after acticle in the current play mode (acticle itself when there is none). */
    public static ListenActicle nextListen(Context context, ListenActicle acticle) {
        ListenActicle next = ListenDataMan.getListenDataMan().getPlayNext(acticle);
        return next == null ? acticle : next;
    }

    /** The id of the article whose comment thread acticle shares, or "" when it has its own. */
    public static String isCow(ListenActicle acticle) {
        if (acticle == null || acticle.getCowId() == null) {
            return "";
        }
        return acticle.getCowId();
    }
}
