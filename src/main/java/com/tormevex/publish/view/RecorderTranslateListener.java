package com.tormevex.publish.view;

import android.text.TextUtils;
import android.view.View;

/**
 * Shows the text recognised from the follow-read recording under the recorder; hidden while
 * there is none.
 */
class RecorderTranslateListener implements AudioTranslateListener {
	final PublishFollowReadView view;

	RecorderTranslateListener(PublishFollowReadView view) {
		this.view = view;
	}

	@Override
	public void translate(String text) {
		if (view.audioText == null) {
			return;
		}
		view.audioText.setText(text);
		view.audioText.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
	}
}
