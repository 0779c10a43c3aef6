package com.tormevex.publish.view;

import android.view.View;

/**
 * A tap on the player starts its audio, or stops it while it plays.
 */
class PlayerClickListener implements View.OnClickListener {
	final PublishAudioPlayer player;

	PlayerClickListener(PublishAudioPlayer player) {
		this.player = player;
	}

	@Override
	public void onClick(View v) {
		player.togglePlayback();
	}
}
