/*
 * Exercises the image click-read screen for the first lesson of book 101. openFirstLesson builds
 * the lesson list and returns the Intent its first lesson tap starts, which every test turns into
 * an ImageClickReadTabActivity. tapFirstSentence then waits for the page image and taps inside it
 * in view coordinates. The tests cover the sentence panel's buttons and loop modes, a recreate,
 * and the record, score and upload path, whose upload is read back from
 * LocalbookHandlers.TRANSLATE_UPLOADS and ReadHandlers.FILES. The recorder is fed through
 * Microphone.speak, and the main Looper's clock is advanced so the panel's ticks run.
 */
package com.tormevex.etool.xiaoxue;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.GsonHolder;
import com.tormevex.etool.R;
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
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.LocalbookHandlers;
import stubserver.ReadHandlers;
import stubserver.StubServer;
import testsupport.Microphone;
import testsupport.Waits;

@RunWith(RobolectricTestRunner.class)
public class ImageClickReadTest {

	@Before
	public void setUp() throws Exception {
		StubServer.start();
	}

	/** Opens the lesson list of book 101 as the shelf does, and taps the first lesson. */
	static Intent openFirstLesson() {
		// The book is parsed through the shared Gson so it has the same type the shelf passes
		// under the book extra.
		Article book = GsonHolder.getInstance().getGson().fromJson(
				"{\"id\":101,\"title\":\"PEP English Grade 3 Vol.1\",\"isbn\":\"9787107280001\"}", Article.class);
		Intent intent = new Intent().putExtra("book", book);
		XiaoxuePageActicleActivity page = Robolectric.buildActivity(XiaoxuePageActicleActivity.class, intent).setup().get();
		ListView lessons = (ListView) page.findViewById(R.id.xListView);
		Waits.until(() -> lessons.getAdapter().getCount() == 2);
		lessons.performItemClick(null, 0, 0);
		// getNextStartedActivity consumes the Intent, so each caller builds its own lesson list
		// and gets its own Intent.
		return Shadows.shadowOf(page).getNextStartedActivity();
	}

	/**
	 * Sends a DOWN then an UP at the same point, 50 ms apart in event time, which reads as a
	 * single tap; the coordinates are relative to the view.
	 */
	private static void tap(View view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Taps the first sentence of the lesson's page, once the page image from the server is in. */
	private static void tapFirstSentence(ImageClickReadTabActivity read) {
		ImageView anchor = (ImageView) read.findViewById(R.id.anchor_iv);
		// A zero height or a missing drawable means the server's page image is not laid out or set
		// yet, and the mapping below would have nothing to work on.
		Waits.until(() -> anchor.getHeight() > 0 && anchor.getDrawable() != null);
		RectF image = new RectF(anchor.getDrawable().getBounds());
		// The drawable's bounds are in image pixels; mapping them through the ImageView's matrix
		// gives where the scaled image sits inside the view.
		anchor.getImageMatrix().mapRect(image);
		// Padding is added because the image matrix applies inside the padded area; the point is
		// the image's horizontal centre, one eighth of the way down, e.g. a mapped top of 40 and
		// height of 800 give y = padding + 40 + 100.
		tap(anchor, anchor.getPaddingLeft() + image.centerX(), anchor.getPaddingTop() + image.top + image.height() * 0.125f);
	}

	@Test
	public void tapSentenceShowsTranslationAndBindsRecordPanel() {
		ImageClickReadTabActivity read = Robolectric.buildActivity(ImageClickReadTabActivity.class, openFirstLesson()).setup().get();
		// The progress text is the page position over the lesson's page count, here the first of
		// two.
		assertEquals("1/2", ((TextView) read.findViewById(R.id.progressText)).getText().toString());

		// the page image comes from the server; the sentence box is placed over it
		tapFirstSentence(read);
		TextView cn = (TextView) read.findViewById(R.id.cnText);
		assertEquals("你好！我是莎拉。", cn.getText().toString().trim());
		assertEquals(View.VISIBLE, cn.getVisibility());
		assertEquals(View.VISIBLE, read.findViewById(R.id.peiyin).getVisibility());

		// no take saved for this sentence yet
		read.findViewById(R.id.playInputBtn).performClick();
		assertEquals("你还未发音呢", ShadowToast.getTextOfLatestToast());

		// while recording, the reference audio does not play
		read.findViewById(R.id.recordBtn).performClick();
		read.findViewById(R.id.playBtn).performClick();
		assertEquals("正在录音,请等待", ShadowToast.getTextOfLatestToast());

		// play modes cycle
		read.findViewById(R.id.playModel).performClick();
		assertEquals("单句循环", ShadowToast.getTextOfLatestToast());
		// The toast alone does not show the mode changed, so the test waits until anchorView
		// reports 1, and 2 after the next click.
		Waits.until(() -> read.anchorView.getLoopMode() == 1);
		read.findViewById(R.id.playModel).performClick();
		assertEquals("本页循环", ShadowToast.getTextOfLatestToast());
		Waits.until(() -> read.anchorView.getLoopMode() == 2);
		read.findViewById(R.id.playModel).performClick();
		// A third click returns to no looping, so the three modes cycle.
		assertEquals("无循环", ShadowToast.getTextOfLatestToast());

		read.findViewById(R.id.closeBtn).performClick();
		assertTrue(read.isFinishing());
	}

	@Test
	public void recreatedScreenKeepsItsLessonAndATapShowsTheTranslation() {
		ActivityController<ImageClickReadTabActivity> screen = Robolectric.buildActivity(ImageClickReadTabActivity.class, openFirstLesson()).setup();
		// e.g. a rotation: the pager's page is restored by the system
		screen.recreate();
		ImageClickReadTabActivity read = screen.get();
		tapFirstSentence(read);
		TextView cn = (TextView) read.findViewById(R.id.cnText);
		assertEquals("你好！我是莎拉。", cn.getText().toString().trim());
		assertEquals(View.VISIBLE, cn.getVisibility());
	}

	@Test
	public void spokenSentenceIsScoredKeptAndUploaded() throws Exception {
		// Taking the list's size first lets the check below look only at uploads added after this
		// point.
		int uploads = LocalbookHandlers.TRANSLATE_UPLOADS.size();
		ImageClickReadTabActivity read = Robolectric.buildActivity(ImageClickReadTabActivity.class, openFirstLesson()).setup().get();
		tapFirstSentence(read);
		PublishAudioRecorder recorder = (PublishAudioRecorder) read.findViewById(R.id.lv_record);
		read.findViewById(R.id.recordBtn).performClick();
		assertTrue(recorder.isRecordingActive());

		byte[] voice = "fake m4a take".getBytes(StandardCharsets.UTF_8);
		Microphone.speak(recorder, voice, "hello i am sarah");
		// Waits for at least one second of recording before the clock is moved past the sentence's
		// time.
		Waits.until(() -> recorder.getRecordLengthInMillis() >= 1000);

		// past the sentence's time (by Robolectric's clock) the panel's next tick stops the
		// recording; the take is scored, kept for this sentence and uploaded
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
		Waits.until(() -> !recorder.isRecordingActive());
		TextView scores = (TextView) read.findViewById(R.id.scoresText);
		assertEquals("67分", scores.getText().toString());
		// an upload that an earlier test's take started may land first: this take's is the one it heard
		List<Map<String, String>> upload = new ArrayList<Map<String, String>>();
		Waits.until(() -> {
			// Each poll also advances the main Looper 100 ms so posted upload callbacks can run;
			// the list is read under its own lock because it is shared with the code that fills
			// it.
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			synchronized (LocalbookHandlers.TRANSLATE_UPLOADS) {
				LocalbookHandlers.TRANSLATE_UPLOADS.subList(uploads, LocalbookHandlers.TRANSLATE_UPLOADS.size()).stream()
						.filter(u -> "hello i am sarah".equals(u.get("translate"))).forEach(upload::add);
			}
			return !upload.isEmpty();
		});
		assertEquals("Hello! I'm Sarah.", upload.get(0).get("content").trim());
		assertEquals("1#diandu", upload.get(0).get("result"));
		// speakUrl starts with the upload host; stripping it leaves the path under which
		// ReadHandlers.FILES stored the file, whose bytes must equal those spoken.
		String path = upload.get(0).get("speakUrl").substring("http://filesystem.upload.example".length());
		assertArrayEquals(voice, ReadHandlers.FILES.get(path));

		// the kept take plays back with its score
		scores.setText("");
		read.findViewById(R.id.playInputBtn).performClick();
		assertEquals("67分", scores.getText().toString());
		read.finish();
	}
}
