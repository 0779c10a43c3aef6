package com.tormevex.publish.view;

/**
 * Marker of an image selector: showing the mark means an image has been chosen.
 */
public interface ImageMarkerListener extends MarkerListener {

	void onImageMarked();

	@Override
	default void show() {
		onImageMarked();
	}

	@Override
	default void dismiss() {
	}
}
