/*
 * Tests PublishAudioRecorder inside the reply box of NoteDetailActivity, opened from a Note
 * through NoteDetailActivity.open as an activity for result. Recording is driven by raw touch
 * events on the record button: DOWN starts it and UP stops it after a delay that release covers by
 * idling the main Looper. holdOverASecond writes bytes to the file the recorder points at and
 * waits past a second, so the box keeps a File and its length. Shorter takes, cancelled gestures
 * and the close button leave no audio, and setMaxRecordTime stops a recording while the finger is
 * still down.
 */
package com.tormevex.publish.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.note.Note;
import com.tormevex.etool.note.NoteDetailActivity;
import com.tormevex.publish.PublishResources;
import com.youdao.ysdk.audiorecord.AudioPathUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubserver.StubServer;
import testsupport.SignIn;
import testsupport.Waits;

@RunWith(RobolectricTestRunner.class)
public class PublishAudioRecorderTest {

	@Before
	public void setUp() throws Exception {
		StubServer.start();
	}

	/** The note screen's reply box, opened the way the listening browser opens a note. */
	private static PublishReplyView replyBox() {
		// A note with content and an audio target is all the note screen needs to set up.
		Note note = new Note();
		note.setContent("Don't take your friends for granted.");
		note.setTargetId("88");
		note.setTargetType("audio");
		note.setTargetTitle("VOA Slow English: Friendship");
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		NoteDetailActivity.open(note, caller);
		// open starts the screen for a result, so the Intent is read with
		// getNextStartedActivityForResult.
		Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
		NoteDetailActivity activity = Robolectric.buildActivity(NoteDetailActivity.class, intent).setup().get();
		return (PublishReplyView) activity.findViewById(R.id.comment_view);
	}

	private static void touch(View view, int action) {
		long now = SystemClock.uptimeMillis();
		// Only the action varies; both event times equal now and the point is 0,0.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 0, 0, 0));
	}

	/** Lifts the finger; the recording stops 250 ms later. */
	private static void release(View button) {
		touch(button, MotionEvent.ACTION_UP);
		// 300 ms is past the 250 ms stop delay, leaving 50 ms of slack.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	/**
	 * Holds the record button for over a second and lets go. MediaRecorder writes nothing under
	 * Robolectric, so the test puts the sound in the file the recorder points at.
	 */
	static File holdOverASecond(PublishAudioRecorder recorder) throws Exception {
		View button = recorder.findViewById(PublishResources.IdRes.im_record);
		touch(button, MotionEvent.ACTION_DOWN);
		// AudioPathUtil.getPath gives the path the recorder writes to; the assert proves the
		// recorder and this helper agree on it.
		File recorded = new File(AudioPathUtil.getPath());
		assertEquals(recorded.getAbsolutePath(), recorder.getVoicePath());
		try (FileOutputStream out = new FileOutputStream(recorded)) {
			// 2048 zero bytes are written so the file is not empty when the recorder keeps it.
			out.write(new byte[2048]);
		}
		Waits.until(() -> recorder.getRecordLengthInMillis() >= 1000);
		release(button);
		return recorded;
	}

	@Test
	public void voiceReplyIsRecordedWhileHeldAndPlayedBack() throws Exception {
		// Signs in before the note screen is built, so the reply box is used by a signed-in user.
		SignIn.phone("13800138000", "listen123");
		PublishReplyView box = replyBox();
		// The voice icon switches the box to audio mode, which the status and visibility checks
		// below confirm.
		box.findViewById(PublishResources.IdRes.im_record_voice).performClick();
		PublishAudioRecorder recorder = (PublishAudioRecorder) box.findViewById(PublishResources.IdRes.lv_record);
		View button = recorder.findViewById(PublishResources.IdRes.im_record);
		assertEquals(PublishReplyView.STATUS_AUDIO, box.getDisplayStatus());
		assertEquals(View.VISIBLE, recorder.getVisibility());

		// held over a second: the microphone's sound lands where the recorder points
		File recorded = holdOverASecond(recorder);
		assertEquals(recorded, box.getAudio());
		// The length is kept as 1000 ms and the timer shows 1", so the player displays whole
		// seconds.
		assertEquals(1000, box.getAudioLength());
		assertEquals(View.VISIBLE, recorder.findViewById(PublishResources.IdRes.lv_voice_result).getVisibility());
		PublishAudioPlayer player = recorder.getPlayer();
		assertEquals("1\"", ((TextView) player.findViewById(PublishResources.IdRes.timer)).getText().toString());

		// Registers a 1000 ms duration for this file with ShadowMediaPlayer so playback can start
		// and complete under Robolectric.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recorded.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
		player.performClick();
		Waits.until(() -> player.isPlaying);
		assertTrue(PublishAudioPlayer.mediaPlayer.isPlaying());
		// Advancing 1100 ms runs past the 1000 ms media length, so the player reports it stopped
		// and the timer shows the full length again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertFalse(player.isPlaying);
		assertEquals("1\"", ((TextView) player.findViewById(PublishResources.IdRes.timer)).getText().toString());

		// then a tap: too short, the earlier recording is dropped and nothing kept
		touch(button, MotionEvent.ACTION_DOWN);
		assertTrue(recorder.isRecordingActive());
		release(button);
		assertEquals("录音时间太短", ShadowToast.getTextOfLatestToast());
		assertNull(box.getAudio());
		assertEquals(View.VISIBLE, recorder.findViewById(PublishResources.IdRes.lv_voice_record).getVisibility());
	}

	@Test
	public void cancelledHoldCloseButtonAndTimeLimit() throws Exception {
		SignIn.phone("13800138000", "listen123");
		PublishReplyView box = replyBox();
		box.findViewById(PublishResources.IdRes.im_record_voice).performClick();
		PublishAudioRecorder recorder = (PublishAudioRecorder) box.findViewById(PublishResources.IdRes.lv_record);
		View button = recorder.findViewById(PublishResources.IdRes.im_record);

		// a cancelled gesture keeps nothing
		touch(button, MotionEvent.ACTION_DOWN);
		// CANCEL right after DOWN must stop the recording without keeping a file.
		touch(button, MotionEvent.ACTION_CANCEL);
		assertFalse(recorder.isRecordingActive());
		assertNull(box.getAudio());

		// the close button throws a kept recording away
		holdOverASecond(recorder);
		recorder.findViewById(PublishResources.IdRes.im_close_voice).performClick();
		assertNull(box.getAudio());
		assertEquals(0, box.getAudioLength());
		assertEquals(View.VISIBLE, recorder.findViewById(PublishResources.IdRes.lv_voice_record).getVisibility());

		// with a one-second limit the recording stops by itself while the finger is still down
		box.setMaxRecordTime(1000);
		touch(button, MotionEvent.ACTION_DOWN);
		// An empty file is created at the recorder's path so there is a file to keep when it
		// stops.
		new FileOutputStream(AudioPathUtil.getPath()).close();
		Waits.until(() -> !recorder.isRecordingActive());
		assertEquals(View.VISIBLE, recorder.findViewById(PublishResources.IdRes.lv_voice_result).getVisibility());
		release(button);
		// The kept length equals the cap, 1000 ms, and the File is the recorder's path.
		assertEquals(1000, box.getAudioLength());
		assertEquals(new File(AudioPathUtil.getPath()), box.getAudio());
	}
}
