package com.tormevex.publish.view;

/**
 * Marker of an audio recorder: showing the mark means a recording has been made.
 */
public interface AudioMarkerListener extends MarkerListener {

	default void onAudioMarked() {
	}

	default void onAudioMark(String audioMark, AudioMarkType markType, long timestamp) {
	}

	@Override
	default void show() {
		onAudioMarked();
	}

	@Override
	default void dismiss() {
	}
}
