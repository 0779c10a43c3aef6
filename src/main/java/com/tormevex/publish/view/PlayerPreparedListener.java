/*
 * Starts the shared MediaPlayer once it is prepared, then starts the speaker animation and the
 * once-per-second tick loop and tells the action listener.
 */
package com.tormevex.publish.view;

import android.media.MediaPlayer;

class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {
	final PublishAudioPlayer player;

	PlayerPreparedListener(PublishAudioPlayer audioPlayer) {
		this.player = audioPlayer;
	}

	public void onPrepared(MediaPlayer mp) {
		// Set before message 1 is queued, because the handler only ticks while this is true.
		this.player.isPlaying = true;
		PublishAudioPlayer.mediaPlayer.start();
		this.player.handler.sendEmptyMessage(3);
		this.player.handler.sendEmptyMessage(1);
		if (this.player.playerActionListener != null) {
			this.player.playerActionListener.onPlaybackStarted();
		}
	}
}
