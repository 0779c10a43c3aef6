package com.tormevex.publish.view;

import android.view.View;

/**
 * A tap on the topic panel's title opens the recorder, or closes it when it is open.
 */
class TopicTitleClickListener implements View.OnClickListener {
	final TopicPublishView view;

	TopicTitleClickListener(TopicPublishView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		if (view.isAudioVisible()) {
			view.showTextMode();
		} else {
			view.showAudioMode();
		}
	}
}
