/*
 * Callback told when audio playback starts and when it stops.
 */
package com.tormevex.publish.view;

public interface AudioPlayerActionListener {
	public void onPlaybackStarted();

	public void onPlaybackStopped();
}
