package com.tormevex.etool.wordbook;

import android.media.MediaPlayer;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Plays one clip at a time (a pronunciation URL or a local recording) on the word book's shared
 * player, so starting a clip stops the one before it. The listener passed in is told when the clip
 * starts and when it is over; getPlayProgress tells how far a clip has played.
 */
public class AudioMgr {

    /** success() when the clip starts playing, playover() when it ends or fails. */
    public interface SuccessListener {
        void success();

        void playover();
    }

    private interface Events {
        void started(MediaPlayer mp);

        void finished();
    }

    private static String currentUrl;
    private static boolean preparing;
    private static boolean playing;
    private static Events currentEvents;

    /** What was recognised in each recording, by the recording's address. */
    private static final Map<String, String> audioTranslateMap = new HashMap<String, String>();

    public static void startPlayVoice(String url, final SuccessListener listener) {
        play(url, new Events() {
            @Override
            public void started(MediaPlayer mp) {
                if (listener != null) {
                    listener.success();
                }
            }

            @Override
            public void finished() {
                if (listener != null) {
                    listener.playover();
                }
            }
        });
    }

    public static void startPlayVoice(String url, final MediaPlayer.OnPreparedListener listener) {
        play(url, new Events() {
            @Override
            public void started(MediaPlayer mp) {
                if (listener != null) {
                    listener.onPrepared(mp);
                }
            }

            @Override
            public void finished() {
            }
        });
    }

    public static void startPlayVoice(String url, final AudioPlayerCallback callback) {
        play(url, new Events() {
            @Override
            public void started(MediaPlayer mp) {
                if (callback != null) {
                    callback.start();
                }
            }

            @Override
            public void finished() {
                if (callback != null) {
                    callback.stop();
                }
            }
        });
    }

    public static void startPlayVoice(final String url, final AudioPlayFinishListener listener) {
        play(url, new Events() {
            @Override
            public void started(MediaPlayer mp) {
            }

            @Override
            public void finished() {
                if (listener != null) {
                    listener.onPlayFinished(url);
                }
            }
        });
    }

    private static synchronized void play(final String url, final Events events) {
        stop();
        if (url == null || url.length() == 0) {
            events.finished();
            return;
        }
        MediaPlayer player = WordBookDataMan.getWordBookDataMan().getMediaPlayer();
        currentUrl = url;
        currentEvents = events;
        try {
            player.reset();
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (currentEvents != events) {
                        return;
                    }
                    preparing = false;
                    playing = true;
                    mp.start();
                    events.started(mp);
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    end(events);
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    end(events);
                    return true;
                }
            });
            player.setDataSource(url);
            preparing = true;
            player.prepareAsync();
        } catch (Exception e) {
            Log.w("AudioMgr", "cannot play " + url, e);
            end(events);
        }
    }

    private static synchronized void end(Events events) {
        if (currentEvents != events) {
            return;
        }
        currentEvents = null;
        currentUrl = null;
        preparing = false;
        playing = false;
        events.finished();
    }

    /** Stops the clip that is playing, if any; its listener is told that it is over. */
    public static synchronized void stop() {
        Events events = currentEvents;
        if (events == null) {
            return;
        }
        MediaPlayer player = WordBookDataMan.getWordBookDataMan().getMediaPlayer();
        try {
            player.stop();
            player.reset();
        } catch (Exception e) {
            // the player was not started yet
        }
        end(events);
    }

    /**
     * How far the clip at url has played, from 1 to 99 while it is loading or playing; 0 when that
     * clip is not the one playing.
     */
    public static synchronized int getPlayProgress(String url) {
        if (url == null || !url.equals(currentUrl) || (!preparing && !playing)) {
            return 0;
        }
        if (preparing) {
            return 1;
        }
        try {
            MediaPlayer player = WordBookDataMan.getWordBookDataMan().getMediaPlayer();
            if (!player.isPlaying()) {
                // stopped from outside, e.g. a screen stopping the shared player when it pauses
                return 0;
            }
            int duration = player.getDuration();
            if (duration <= 0) {
                return 1;
            }
            int progress = (int) (player.getCurrentPosition() * 100L / duration);
            return Math.max(1, Math.min(99, progress));
        } catch (Exception e) {
            return 0;
        }
    }

    public static synchronized void putAudioTranslateMap(String url, String text) {
        if (url != null) {
            audioTranslateMap.put(url, text);
        }
    }
}
