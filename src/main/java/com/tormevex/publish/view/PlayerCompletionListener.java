package com.tormevex.publish.view;

import android.media.MediaPlayer;

/**
 * The shared player reached the end: the player that started it goes back to its idle state.
 */
class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {
	final PublishAudioPlayer player;

	PlayerCompletionListener(PublishAudioPlayer player) {
		this.player = player;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (PublishAudioPlayer.stopCallback != null) {
			PublishAudioPlayer.stopCallback.onPlaybackStop();
		}
	}
}
