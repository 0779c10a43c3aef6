/*
 * Keeps one static MediaPlayer shared by all callers. play always stops and releases the previous
 * player first, and every query swallows player errors, returning false or 0.
 */
package com.tormevex.etool.tiku;

import android.media.MediaPlayer;

/**
 * The one player of the question bank's listening audio.
 */
public class ExamListenMgr {

	public static MediaPlayer mp;

	/** Plays url from the start in a new player, stopping any earlier one. */
	public static void play(String url) {
		stop();
		try {
			MediaPlayer player = new MediaPlayer();
			player.setDataSource(url);
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer player) {
					player.start();
				}
			});
			// mp is set before prepareAsync, so stop or isPlaying called during preparation
			// already see this player; playback begins only in onPrepared.
			mp = player;
			player.prepareAsync();
		} catch (Exception e) {
			mp = null;
		}
	}

	public static boolean isPlaying() {
		try {
			return mp != null && mp.isPlaying();
		} catch (Exception e) {
			return false;
		}
	}

	/** Stops and releases the player. */
	public static void stop() {
		if (mp != null) {
			try {
				mp.stop();
				mp.release();
			} catch (Exception e) {
			}
			mp = null;
		}
	}

	/** The play position in milliseconds, 0 when nothing plays. */
	public static int getPlayPosition() {
		try {
			return mp != null ? mp.getCurrentPosition() : 0;
		} catch (Exception e) {
			return 0;
		}
	}
}
