package com.tormevex.publish.view;

import android.view.View;

/**
 * Shows the reply box's new-voice mark while a recording is kept.
 */
class ReplyAudioMarkerListener implements MarkerListener {
	final PublishReplyView owner;

	ReplyAudioMarkerListener(PublishReplyView owner) {
		this.owner = owner;
	}

	@Override
	public void show() {
		owner.voiceView.setVisibility(View.VISIBLE);
	}

	@Override
	public void dismiss() {
		owner.voiceView.setVisibility(View.GONE);
	}
}
