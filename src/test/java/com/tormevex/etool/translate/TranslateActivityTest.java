/*
 * Robolectric tests for the translation screen against StubServer; each test opens it through
 * TranslateForwardHelper with an optional line of text. A translation becomes a source and result
 * row in commentList and is kept in the "translate_history" pref. It is later posted to the
 * history server, which LocalbookHandlers.TRANSLATE_UPLOADS records. That list outlives each test,
 * so each test counts only the entries added after a saved size. Voice input goes through
 * PublishAudioRecorder, fed by Microphone, and its recording is uploaded too.
 */
package com.tormevex.etool.translate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.AppContextHolder;
import com.tormevex.etool.R;
import com.tormevex.etool.common.dta.SuperDataMan;
import com.tormevex.etool.user.UserDataMan;
import com.tormevex.publish.PublishResources;
import com.tormevex.publish.view.PublishAudioRecorder;

import java.io.InputStream;
import java.net.URL;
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
import org.robolectric.shadows.ShadowToast;

import stubserver.LocalbookHandlers;
import stubserver.StubServer;
import testsupport.Microphone;
import testsupport.Waits;

@RunWith(RobolectricTestRunner.class)
public class TranslateActivityTest {

	@Before
	public void setUp() throws Exception {
		AppContextHolder.setContext(RuntimeEnvironment.getApplication());
		StubServer.start();
		// a signed-in user, stored as the app stores it: the input bar asks anonymous users to log in
		SuperDataMan.savePref(UserDataMan.USER_LOGIN_KEY,
				"{\"userId\":1001,\"nickname\":\"Lily\",\"openId\":\"tata-1001\",\"loginType\":\"tata\"}");
		// the history is held by a process-wide data manager; start each test from an empty one
		TranslateDataMan.getDataMan().deleteAllTranslate();
		// Marks first use as done, so open(null) starts with an empty list;
		// firstUseTranslatesHelloOnce undoes this to get the greeting row.
		TranslateDataMan.getDataMan().setTranslateUsed();
	}

	/**
	 * Opening through the forward helper hands the screen its line the way another screen would;
	 * null means no line.
	 */
	private TranslateActivity open(String line) {
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		TranslateForwardHelper.toTranslateActivity(from, line);
		Intent started = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(TranslateActivity.class, started).setup().get();
	}

	/**
	 * Reads the row's first two TextViews, source then result, and returns them as
	 * "source=result".
	 */
	private static String row(ListView list, int position) {
		android.view.View v = list.getAdapter().getView(position, null, list);
		return ((TextView) ((android.view.ViewGroup) v).getChildAt(0)).getText() + "="
				+ ((TextView) ((android.view.ViewGroup) v).getChildAt(1)).getText();
	}

	@Test
	public void lineFromAnotherScreenAndTypedTextAreTranslatedAndKept() {
		// This is the size before the test, so only uploads past this index are counted.
		int uploads = LocalbookHandlers.TRANSLATE_UPLOADS.size();
		// The newline in the handed-over line becomes a space, as the first row shows.
		TranslateActivity activity = open("I like\nreading");
		ListView list = activity.findViewById(R.id.commentList);
		Waits.until(() -> list.getAdapter().getCount() == 1);
		assertEquals("I like reading=我喜欢阅读", row(list, 0));

		((EditText) activity.findViewById(R.id.tv_comment_fake)).setText("good morning");
		// Typed text goes through the same publish button as the input bar.
		activity.findViewById(R.id.tv_publish).performClick();
		Waits.until(() -> list.getAdapter().getCount() == 2);
		assertEquals("good morning=早上好", row(list, 1));

		// The history pref holds the typed translation as well.
		assertTrue(SuperDataMan.getPref("translate_history", "").contains("早上好"));
		// the upload to the history server is posted 100 ms after the reply
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		// There must be at least two new uploads: the handed-over line and the typed one.
		Waits.until(() -> LocalbookHandlers.TRANSLATE_UPLOADS.size() >= uploads + 2);
		// both sent at once, so in either order
		List<String> sent = new ArrayList<String>();
		// Only the two entries added by this test are read.
		for (Map<String, String> upload : LocalbookHandlers.TRANSLATE_UPLOADS.subList(uploads, uploads + 2)) {
			sent.add(upload.get("content") + "=" + upload.get("result"));
		}
		// sent is the failure message, so a mismatch shows what was uploaded.
		assertTrue(sent.toString(), sent.contains("I like reading=我喜欢阅读") && sent.contains("good morning=早上好"));
	}

	@Test
	public void emptyInputAndUntranslatableTextOnlyToast() {
		// With no line and first use already done, nothing is translated on open.
		TranslateActivity activity = open(null);
		ListView list = activity.findViewById(R.id.commentList);
		// Publishing with nothing typed or recorded only shows a toast.
		activity.findViewById(R.id.tv_publish).performClick();
		Waits.until(() -> "你暂未输入任何文字或语音".equals(ShadowToast.getTextOfLatestToast()));

		((EditText) activity.findViewById(R.id.tv_comment_fake)).setText("zzxq");
		activity.findViewById(R.id.tv_publish).performClick();
		// The server gives no translation for "zzxq", which ends in this toast.
		Waits.until(() -> "无法翻译，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		// A failed translation adds no row and leaves the typed text in the box.
		assertEquals(0, list.getAdapter().getCount());
		assertEquals("zzxq", ((EditText) activity.findViewById(R.id.tv_comment_fake)).getText().toString());
	}

	@Test
	public void firstUseTranslatesHelloOnce() {
		// Sets the first-use flag back to unused, undoing setUp, before the screen opens.
		SuperDataMan.savePref("translate_config_first_use", "notused");
		TranslateActivity activity = open(null);
		ListView list = activity.findViewById(R.id.commentList);
		Waits.until(() -> list.getAdapter().getCount() == 1);
		assertEquals("hello=你好", row(list, 0));
		// The flag is cleared after the greeting, so the greeting is translated on the first open
		// only.
		assertTrue(!TranslateDataMan.getDataMan().isFirstUseTranslate());
	}

	/** Holds the record button over a second, the recogniser hearing the given words ("" for none), and lets go. */
	private static void speak(PublishAudioRecorder recorder, byte[] voice, String heard) throws Exception {
		// This is the record button inside the recorder view, looked up by the publish module's
		// resource id.
		View button = recorder.findViewById(PublishResources.IdRes.im_record);
		// The down and up events share this base time, so the up event is stamped a full second
		// later.
		long now = SystemClock.uptimeMillis();
		button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Microphone.speak(recorder, voice, heard);
		// Waits until the recorder holds a second of recording before the button is lifted.
		Waits.until(() -> recorder.getRecordLengthInMillis() >= 1000);
		button.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, 0, 0, 0));
		// Lets callbacks posted to the main looper after the release run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	@Test
	public void speechIsTranslatedAndItsRecordingUploaded() throws Exception {
		int uploads = LocalbookHandlers.TRANSLATE_UPLOADS.size();
		TranslateActivity activity = open(null);
		ListView list = activity.findViewById(R.id.commentList);
		// Switches the input bar to voice, which brings up the recorder view lv_record.
		activity.findViewById(R.id.im_record_voice).performClick();
		PublishAudioRecorder recorder = activity.findViewById(R.id.lv_record);

		// a recording in which nothing was recognised is not sent
		speak(recorder, "fake m4a silence".getBytes(StandardCharsets.UTF_8), "");
		// The first recording was heard as "", and publishing it only shows a toast, asserted at
		// once.
		activity.findViewById(R.id.tv_publish).performClick();
		assertEquals("好像没有听清楚你说的话", ShadowToast.getTextOfLatestToast());

		byte[] voice = "fake m4a good morning".getBytes(StandardCharsets.UTF_8);
		speak(recorder, voice, "good morning");
		// This time the recognised words are translated like typed text.
		activity.findViewById(R.id.tv_publish).performClick();
		Waits.until(() -> list.getAdapter().getCount() == 1);
		assertEquals("good morning=早上好", row(list, 0));
		// the recording is uploaded, and the history server gets the file's address
		Waits.until(() -> {
			// Each poll advances the main looper by 100 ms so delayed posts can run. The list is
			// read under its own lock because the server thread appends to it.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			synchronized (LocalbookHandlers.TRANSLATE_UPLOADS) {
				return LocalbookHandlers.TRANSLATE_UPLOADS.size() > uploads;
			}
		});
		// The first entry past the saved size is this test's upload.
		Map<String, String> upload = LocalbookHandlers.TRANSLATE_UPLOADS.get(uploads);
		assertEquals("good morning=早上好", upload.get("content") + "=" + upload.get("result"));
		// speakUrl points at the uploaded file, and reading it back must give exactly the bytes
		// Microphone supplied.
		try (InputStream in = new URL(upload.get("speakUrl")).openStream()) {
			assertArrayEquals(voice, in.readAllBytes());
		}
	}
}
