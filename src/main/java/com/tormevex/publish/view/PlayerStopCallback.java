/*
 * Marks the player stopped, which ends the tick loop at its next message, then resets the speaker
 * image, redisplays the audio length and notifies the action listener.
 */
package com.tormevex.publish.view;

class PlayerStopCallback implements PublishAudioPlayer.PlayerCallback {
	final PublishAudioPlayer player;

	PlayerStopCallback(PublishAudioPlayer audioPlayer) {
		this.player = audioPlayer;
	}

	public void onPlaybackStop() {
		this.player.isPlaying = false;
		this.player.handler.sendEmptyMessage(2);
		this.player.handler.sendEmptyMessage(4);

		if (this.player.playerActionListener != null) {
			this.player.playerActionListener.onPlaybackStopped();
		}
	}
}
