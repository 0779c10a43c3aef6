/*
 * One shared instance holds the running MediaRecorder and the listener of that recording, so
 * startAudioRecord and stopAudioRecord pair up, and starting again first ends the running
 * recording. stopAudioRecord calls the listener on the caller's thread, after leaving the lock,
 * always with an empty text. The MediaPlayer is static and created once, so every caller of
 * getMediaPlayer gets the same player.
 */
package com.tormevex.etool.speech;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.text.TextUtils;

import java.io.File;

/**
 * Voice input: records the microphone with MediaRecorder (AAC in MPEG-4) to the audio path, and
 * keeps the one MediaPlayer that plays recordings back. The device has no speech-recognition
 * service, so when a recording ends the listener gets the file and an empty text, whichever
 * language (English by default, or Chinese) is chosen.
 */
public class RecognitionDataMan {

	/**
	 * Told when a recording ends.
	 */
	public interface RecognitionListener {
		/**
		 * @param audioPath the recorded file
		 * @param text      the words recognised in it, "" when none
		 */
		void onRecognized(String audioPath, String text);
	}

	private static final String LANGUAGE_EN = "en_us";
	private static final String LANGUAGE_ZH = "zh_cn";

	private static RecognitionDataMan dataMan;
	/**
	 * Static and never released in this code, so it lasts across calls and is shared by every
	 * caller.
	 */
	private static MediaPlayer mediaPlayer;

	private MediaRecorder recorder;
	private RecognitionListener listener;
	private String audioPath;
	/**
	 * The path actually in use, which differs from audioPath when the cache default was picked;
	 * stopAudioRecord reads it.
	 */
	private String recordingPath;
	private String language = LANGUAGE_EN;

	public static synchronized RecognitionDataMan getDataMan() {
		if (dataMan == null) {
			dataMan = new RecognitionDataMan();
		}
		return dataMan;
	}

	/**
	 * The player shared by every recording's playback; made on first use.
	 */
	public synchronized MediaPlayer getMediaPlayer() {
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		}
		return mediaPlayer;
	}

	/**
	 * The file the next recording goes to (an earlier one there is overwritten).
	 */
	public synchronized void setAudioPath(String audioPath) {
		this.audioPath = audioPath;
	}

	public synchronized void setEnLanguage() {
		language = LANGUAGE_EN;
	}

	public synchronized void setChineseLanguage() {
		language = LANGUAGE_ZH;
	}

	/**
	 * Starts recording to the audio path (the app's cache folder when none was set), stopping a
	 * recording still running.
	 *
	 * @throws IllegalStateException when the microphone cannot be recorded
	 */
	public synchronized void startAudioRecord(SpeechApplication app, RecognitionListener listener) {
		if (recorder != null) {
			// The earlier recording's listener is told about its own file before the new recording
			// starts, and that call runs while start still holds the lock.
			stopAudioRecord();
		}
		String path = audioPath;
		if (TextUtils.isEmpty(path)) {
			Context context = app != null ? app.getContext() : null;
			// With no app context, the recording goes to the JVM temp folder.
			File dir = context != null ? context.getCacheDir() : new File(System.getProperty("java.io.tmpdir"));
			path = new File(dir, "speech_record.m4a").getAbsolutePath();
		}
		File parent = new File(path).getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}

		MediaRecorder mediaRecorder = new MediaRecorder();
		try {
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mediaRecorder.setOutputFile(path);
			mediaRecorder.prepare();
			mediaRecorder.start();
		} catch (Exception e) {
			// The half-set-up recorder is released before the throw and no field is changed, so no
			// recording is running afterwards.
			mediaRecorder.release();
			throw new IllegalStateException("cannot record to " + path, e);
		}
		recorder = mediaRecorder;
		recordingPath = path;
		this.listener = listener;
	}

	/**
	 * Ends the recording and hands it to the listener. A recording too short to hold any sound
	 * is deleted.
	 */
	public void stopAudioRecord() {
		RecognitionListener done;
		String path;
		// The recorder is taken and cleared inside the lock, but the listener runs after the lock
		// is left, so a listener can start a new recording without the old state in the way.
		synchronized (this) {
			if (recorder == null) {
				return;
			}
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				// stop right after start: nothing was recorded
				new File(recordingPath).delete();
			}
			// Released in every case, so the microphone is freed even when stop failed.
			recorder.release();
			recorder = null;
			done = listener;
			path = recordingPath;
			listener = null;
		}
		if (done != null) {
			// The path is passed even when the file was deleted above.
			done.onRecognized(path, "");
		}
	}
}
