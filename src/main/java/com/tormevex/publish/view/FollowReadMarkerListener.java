package com.tormevex.publish.view;

import android.view.View;

/**
 * Shows the follow-read box's new-voice mark while a recording is kept.
 */
class FollowReadMarkerListener implements MarkerListener {
	final PublishFollowReadView owner;

	FollowReadMarkerListener(PublishFollowReadView owner) {
		this.owner = owner;
	}

	@Override
	public void show() {
		owner.newVoiceIcon.setVisibility(View.VISIBLE);
	}

	@Override
	public void dismiss() {
		owner.newVoiceIcon.setVisibility(View.GONE);
	}
}
