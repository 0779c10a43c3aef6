package com.tormevex.publish.view;

/**
 * Told when an input panel has a result to mark (a chosen image, a finished recording) and when
 * that result is gone again.
 */
public interface MarkerListener {

	void show();

	void dismiss();
}
