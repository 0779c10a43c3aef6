/*
 * Once layout has run, sizes anchorImage from rootLayout's width and height together with the word
 * and sentence counts, then refreshes the anchors.
 */
package com.tormevex.etool.xiaoxue;

import android.annotation.SuppressLint;
import android.view.ViewTreeObserver;

class ImageReadLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final ImageClickReadFragment fragment;
	
	ImageReadLayoutListener(ImageClickReadFragment f){
		fragment = f;
	}

	@SuppressLint("NewApi")
	@Override
	public void onGlobalLayout() {
		fragment.anchorImage.resize(fragment.rootLayout.getWidth(), fragment.rootLayout.getHeight(), fragment.anchorData.getWordCount(), fragment.anchorData.getSentenceCount());
		fragment.refreshAnchors();

		// Unregistering makes this run once; without it, every later layout pass would resize and
		// refresh again.
		fragment.rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
	}
}
