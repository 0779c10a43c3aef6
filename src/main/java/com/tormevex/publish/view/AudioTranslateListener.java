package com.tormevex.publish.view;

/**
 * Receives the text that speech recognition made of a recording. translate is called with the
 * whole text so far; by default it is handed on as the recognition output.
 */
public interface AudioTranslateListener {

	default void translate(String text) {
		onAudioTranslateOutput(text);
	}

	default void onAudioTranslateInput(String input, boolean isStart, long time) {
	}

	default void onAudioTranslateOutput(String result) {
	}
}
