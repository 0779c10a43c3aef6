package com.tormevex.publish.view;

import android.text.TextUtils;

import com.tormevex.etool.speech.RecognitionDataMan;

/**
 * Receives the end of a recording from speech recognition and adds the recognised words to the
 * recorder's text.
 */
class RecognitionCallback implements RecognitionDataMan.RecognitionListener {
	final PublishAudioRecorder recorder;

	RecognitionCallback(PublishAudioRecorder recorder) {
		this.recorder = recorder;
	}

	@Override
	public void onRecognized(String audioPath, String text) {
		if (TextUtils.isEmpty(text)) {
			return;
		}
		if (recorder.translateText.length() > 0) {
			recorder.translateText.append(' ');
		}
		recorder.translateText.append(text);
	}
}
