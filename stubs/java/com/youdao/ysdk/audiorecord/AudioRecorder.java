/* Stand-in for the Youdao YSDK, which no registry serves: only its recorder, which records through android.media.MediaRecorder. */
package com.youdao.ysdk.audiorecord;

import android.media.MediaRecorder;

import java.io.IOException;

/**
 * Records the microphone to a file (AAC in an MPEG-4 file) through android.media.MediaRecorder.
 * Made with {@link Builder}.
 */
public class AudioRecorder {

    /** Told of recorder events, e.g. MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED. */
    public interface OnInfoListener {
        void onInfo(AudioRecorder recorder, int what, int extra);
    }

    private final String path;
    private final int maxTimeMillis;
    private final OnInfoListener infoListener;
    private MediaRecorder recorder;

    private AudioRecorder(Builder builder) {
        this.path = builder.path;
        this.maxTimeMillis = builder.maxTimeMillis;
        this.infoListener = builder.infoListener;
    }

    /** Starts recording, replacing the file if it exists. */
    public void start() throws IOException {
        stop();
        MediaRecorder r = new MediaRecorder();
        r.setAudioSource(MediaRecorder.AudioSource.MIC);
        r.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        r.setOutputFile(path);
        if (maxTimeMillis > 0) {
            r.setMaxDuration(maxTimeMillis);
        }
        r.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder mr, int what, int extra) {
                if (infoListener != null) {
                    infoListener.onInfo(AudioRecorder.this, what, extra);
                }
            }
        });
        r.prepare();
        r.start();
        recorder = r;
    }

    /** Stops recording and frees the recorder; the file keeps what was recorded. */
    public void stop() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // stopped before any audio came in: the file is left empty
            }
            recorder.release();
            recorder = null;
        }
    }

    public static class Builder {
        private final String path;
        private int maxTimeMillis;
        private OnInfoListener infoListener;

        public Builder(String path) {
            this.path = path;
        }

        public Builder setOnInfoListener(OnInfoListener listener) {
            this.infoListener = listener;
            return this;
        }

        /** The longest recording in milliseconds; 0 for no limit. */
        public Builder setMaxTime(int millis) {
            this.maxTimeMillis = millis;
            return this;
        }

        public AudioRecorder build() {
            return new AudioRecorder(this);
        }
    }
}
