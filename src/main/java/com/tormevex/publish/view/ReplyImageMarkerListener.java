package com.tormevex.publish.view;

import android.view.View;

/**
 * Shows the reply box's new-photo mark while an image is chosen.
 */
class ReplyImageMarkerListener implements MarkerListener {
	final PublishReplyView owner;

	ReplyImageMarkerListener(PublishReplyView owner) {
		this.owner = owner;
	}

	@Override
	public void show() {
		owner.photoView.setVisibility(View.VISIBLE);
	}

	@Override
	public void dismiss() {
		owner.photoView.setVisibility(View.GONE);
	}
}
