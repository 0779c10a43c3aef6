package com.tormevex.publish.view;

/**
 * Receives the choices of a PublishImageSelector: take a photo, pick one from the gallery, or
 * drop the chosen image.
 */
public interface ImageSelectorActionListener {

	void onPhotoTake();

	void onImageSelect();

	void onImageCancel();
}
