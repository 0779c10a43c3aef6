package com.tormevex.publish.view;

import android.view.View;

/**
 * Shows the post toolbar's new-photo mark while an image is chosen.
 */
class ToolbarImageMarkerListener implements MarkerListener {
	final PublishPostToolbar owner;

	ToolbarImageMarkerListener(PublishPostToolbar owner) {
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
