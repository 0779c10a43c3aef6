package com.tormevex.publish.view;

import android.media.MediaPlayer;
import android.util.Log;

/**
 * The shared player failed (bad source, lost stream): the player goes back to its idle state and
 * the error is taken as handled, so no completion follows.
 */
class PlayerErrorListener implements MediaPlayer.OnErrorListener {
	final PublishAudioPlayer player;

	PlayerErrorListener(PublishAudioPlayer player) {
		this.player = player;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.w("player", "playback error " + what + "/" + extra);
		if (PublishAudioPlayer.stopCallback != null) {
			PublishAudioPlayer.stopCallback.onPlaybackStop();
		} else {
			player.isPlaying = false;
		}
		return true;
	}
}
