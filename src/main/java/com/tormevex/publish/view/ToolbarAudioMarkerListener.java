package com.tormevex.publish.view;

import android.view.View;

/**
 * Shows the post toolbar's new-voice mark while a recording is kept.
 */
class ToolbarAudioMarkerListener implements MarkerListener {
	final PublishPostToolbar owner;

	ToolbarAudioMarkerListener(PublishPostToolbar owner) {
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
