/*
 * Plays one audio item at a time through the MediaPlayer shared from FollowReadDataMan, keyed by
 * an id that is also used as the data source. prepareAudio records a zero-progress entry and the
 * current id, then hands a PrepareTask to HttpExecutor. That task resets and prepares the player
 * in the background and starts it in onPostExecute, reporting through a PlaybackListener.
 * getProgress reads the player position for the current id only, and stopPlayback halts the player
 * and drops that entry. A separate static map holds text per id.
 */
package com.tormevex.etool.xiaoxue;

import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.util.Log;

import com.tormevex.etool.common.http.HttpExecutor;
import com.tormevex.etool.readfollow.FollowReadDataMan;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AudioPlayer {

    /**
     * Id of the latest prepareAudio call; stopPlayback leaves it set, so getProgress then finds no
     * cache entry and returns -1.
     */
    static String currentId;
    static Map<String, AudioEntry> cache = new ConcurrentHashMap<String, AudioEntry>();
    private static Map<String, String> texts = new ConcurrentHashMap<String, String>();

    public static void setText(String id, String text) {
        if (id == null) {
            return;
        }
        texts.put(id, text);
    }

    /**
     * Never returns null: a null id, or an id with no stored text, gives the empty string.
     */
    public static String getText(String id) {
        if (id == null) {
            return "";
        }
        String text = texts.get(id);
        if (text == null) {
            text = "";
        }
        return text;
    }

    public static void stopPlayback() {
        MediaPlayer player = FollowReadDataMan.getDataMan().getMediaPlayer();
        if (player != null && player.isPlaying()) {
            player.stop();
        }
        if (currentId != null) {
            cache.remove(currentId);
        }
    }

    public static void prepareAudio(String id, PlaybackListener listener) {
        if (id == null) {
            return;
        }
        cache.put(id, new AudioEntry(id, 0, 0));

        currentId = id;

        try {
            // If scheduling throws, currentId is cleared but the cache entry just added stays.
            HttpExecutor.execute(new PrepareTask(id, listener), new Void[0]);
        } catch (Exception e) {
            Log.d("AudioMgr", "fail to fetch data: ", e);
            currentId = null;
        }
    }

    public static int getProgress(String id) {
        int progress = -1;
        // Any id other than the current one, compared ignoring case, gets -1.
        if (currentId != null && id != null && currentId.equalsIgnoreCase(id)) {
            AudioEntry entry = cache.get(id);
            if (entry == null) {
                return -1;
            }
            // The position is refreshed from the player on every call. Worked example: position
            // 1500 ms of duration 3000 ms gives 50. A duration of 0 gives 0 instead of dividing by
            // zero.
            entry.position = FollowReadDataMan.getDataMan().getMediaPlayer().getCurrentPosition();
            progress = entry.duration == 0 ? 0 : (int) (entry.position * 100.0 / entry.duration);
        }
        return progress;
    }

    public static interface PlaybackListener {
        public void onReady();

        public void onFailed();
    }

    public static class AudioEntry {
        public String id;
        public int duration;
        public int position;

        public AudioEntry(String id, int duration, int position) {
            this.id = id;
            this.duration = duration;
            this.position = position;
        }
    }

    static class PrepareTask extends AsyncTask<Void, Void, Void> {

        String url;
        PlaybackListener listener;
        boolean failed;

        public PrepareTask(String dataUrl, PlaybackListener listener) {
            this.url = dataUrl;
            this.listener = listener;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (this.isCancelled()) {
                this.onCancelled();
            } else if (failed) {
                if (listener != null) {
                    listener.onFailed();
                }
            } else {
                try {
                    FollowReadDataMan.getDataMan().getMediaPlayer().start();
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onFailed();
                    }
                    return;
                }
                if (listener != null) {
                    listener.onReady();
                }
            }
        }

        @Override
        protected void onCancelled() {

        }


        @Override
        protected Void doInBackground(Void... params) {

            MediaPlayer mediaPlayer = FollowReadDataMan.getDataMan().getMediaPlayer();
            // Listeners are reattached on every preparation, each built around this task.
            mediaPlayer.setOnCompletionListener(new AudioCompletionListener(this));
            mediaPlayer.setOnErrorListener(new PlayerErrorListener(this));
            mediaPlayer.setOnPreparedListener(new AudioPreparedListener(this));

            try {
                // reset returns the shared player to idle so a new data source can be set even
                // while it was playing; prepare blocks this background call until the source is
                // ready.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(url);
                mediaPlayer.prepare();
            } catch (Exception e) {
                e.printStackTrace();
                failed = true;
            }
            return null;
        }
    }

}
