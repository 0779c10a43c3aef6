/*
 * Runs player UI updates on the handler's thread, chosen by message code: 1 ticks and re-queues
 * itself one second later while playing, 2 resets the speaker image to a stopped animation, 3
 * starts that animation, and 4 redisplays the audio length.
 */
package com.tormevex.publish.view;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;

import com.tormevex.etool.R;

class PlayerHandler extends Handler {
	final PublishAudioPlayer player;

	PlayerHandler(PublishAudioPlayer audioPlayer) {
		super();
		this.player = audioPlayer;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 1:
				// Once isPlaying is false, no further message 1 is queued, so the tick loop ends
				// by itself.
				if (player.isPlaying) {
					player.tick();
					player.handler.sendEmptyMessageDelayed(1, 1000);
				}
				break;
			case 2:
				player.audioImage.setImageResource(R.anim.anim_player_voice);
				player.speakerAnimation = (AnimationDrawable) player.audioImage.getDrawable();
				player.speakerAnimation.stop();
				break;
			case 3:
				// Needs speakerAnimation to have been assigned already, as case 2 does.
				player.speakerAnimation.start();
				break;
			case 4:
				player.setAudioLength(player.audioLength);
				break;
		}
	}
}
