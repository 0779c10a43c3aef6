/*
 * Tests KouyuView on the follow-reading detail screen, from recording through to upload. The test
 * opens item 502 through LinkRouter and feeds the recorder voice bytes and recognized text through
 * Microphone. It advances the main looper's clock by hand so that the view's scoring and auto-stop
 * run when due. It then checks the score label, that recording stops by itself, and that the
 * single translate upload carries the sentence, the recognized text and a speakUrl whose name maps
 * to the stored voice bytes. setUp clears the shared upload list so that only this test's uploads
 * are seen.
 */
package com.tormevex.etool.kouyu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.tormevex.etool.AppContextHolder;
import com.tormevex.etool.LinkRouter;
import com.tormevex.etool.R;
import com.tormevex.etool.readfollow.FollowReadDetailActivity;
import com.tormevex.publish.view.PublishAudioRecorder;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.KouyuHandlers;
import stubserver.LocalbookHandlers;
import stubserver.StubServer;
import testsupport.Microphone;
import testsupport.Waits;

/** The speak-a-sentence widget on the follow-reading practice screen. */
@RunWith(RobolectricTestRunner.class)
public class KouyuViewTest {

	/**
	 * This is the sentence of item 502, and the upload's content must match it.
	 */
	private static final String SENTENCE = "I am fine, thank you.";

	@Before
	public void setUp() throws Exception {
		AppContextHolder.setContext(RuntimeEnvironment.getApplication());
		StubServer.start();
		synchronized (LocalbookHandlers.TRANSLATE_UPLOADS) {
			LocalbookHandlers.TRANSLATE_UPLOADS.clear();
		}
	}

	private static List<Map<String, String>> uploads() {
		synchronized (LocalbookHandlers.TRANSLATE_UPLOADS) {
			// A copy is returned under the lock so callers can read it while the server thread
			// keeps adding.
			return new ArrayList<Map<String, String>>(LocalbookHandlers.TRANSLATE_UPLOADS);
		}
	}

	@Test
	public void spokenSentenceIsScoredUploadedAndStoppedAfterItsTime() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		LinkRouter.openByTypeAndId("502", "followread", host);
		// peek leaves the intent queued, so getNextStartedActivity can take it just below.
		Waits.until(() -> shadowOf(host).peekNextStartedActivity() != null);
		FollowReadDetailActivity detail = Robolectric.buildActivity(FollowReadDetailActivity.class,
				shadowOf(host).getNextStartedActivity()).setup().get();
		KouyuView kouyu = detail.findViewById(R.id.kouyuBtn);
		PublishAudioRecorder recorder = kouyu.findViewById(R.id.lv_record);

		kouyu.findViewById(R.id.recordBtn).performClick();
		assertTrue(recorder.isRecordingActive());
		byte[] voice = "fake m4a voice".getBytes(StandardCharsets.UTF_8);
		// The recognized text drops "you" and the punctuation; the score asserted below is for
		// this partial match.
		Microphone.speak(recorder, voice, "i am fine thank");

		// half a second on (the view times the sentence by Robolectric's clock): scored on the next
		// tick while still recording; the recorder's own timer counts a second of voice
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		TextView scores = detail.findViewById(R.id.scoresText);
		Waits.until(() -> scores.getText().toString().endsWith("分") && kouyu.getAudioLength() >= 1000);
		assertEquals("80分", scores.getText().toString());
		assertTrue(recorder.isRecordingActive());
		// past speakTime (1.8 s) + 1 s the recording stops by itself and is uploaded
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		Waits.until(() -> !recorder.isRecordingActive());
		// the upload's reply is handed back 100 ms later
		Waits.until(() -> {
			// Each poll moves the clock another 100 ms, since the delayed reply on the main looper
			// would not run otherwise.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return uploads().size() == 1;
		});
		Map<String, String> upload = uploads().get(0);
		assertEquals(SENTENCE, upload.get("content"));
		assertEquals("i am fine thank", upload.get("translate"));
		// The file name is whatever follows "name=", 5 characters past its index; "...?name=abc",
		// for example, gives "abc".
		String name = upload.get("speakUrl").substring(upload.get("speakUrl").indexOf("name=") + 5);
		// The stored file must equal the spoken bytes exactly, which ties the upload to this
		// recording.
		assertArrayEquals(voice, KouyuHandlers.FILES.get(name));
		detail.finish();
	}
}
