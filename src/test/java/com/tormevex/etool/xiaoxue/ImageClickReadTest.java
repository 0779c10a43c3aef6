package com.tormevex.etool.xiaoxue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.GsonHolder;
import com.tormevex.etool.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import testsupport.Waits;

@RunWith(RobolectricTestRunner.class)
public class ImageClickReadTest {

	@Before
	public void setUp() throws Exception {
		StubServer.start();
	}

	/** Opens the lesson list of book 101 as the shelf does, and taps the first lesson. */
	static Intent openFirstLesson() {
		Article book = GsonHolder.getInstance().getGson().fromJson(
				"{\"id\":101,\"title\":\"PEP English Grade 3 Vol.1\",\"isbn\":\"9787107280001\"}", Article.class);
		Intent intent = new Intent().putExtra("book", book);
		XiaoxuePageActicleActivity page = Robolectric.buildActivity(XiaoxuePageActicleActivity.class, intent).setup().get();
		ListView lessons = (ListView) page.findViewById(R.id.xListView);
		Waits.until(() -> lessons.getAdapter().getCount() == 2);
		lessons.performItemClick(null, 0, 0);
		return Shadows.shadowOf(page).getNextStartedActivity();
	}

	private static void tap(View view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void tapSentenceShowsTranslationAndBindsRecordPanel() {
		ImageClickReadTabActivity read = Robolectric.buildActivity(ImageClickReadTabActivity.class, openFirstLesson()).setup().get();
		assertEquals("1/2", ((TextView) read.findViewById(R.id.progressText)).getText().toString());

		// the page image comes from the server; the sentence box is placed over it
		ImageView anchor = (ImageView) read.findViewById(R.id.anchor_iv);
		Waits.until(() -> anchor.getHeight() > 0 && anchor.getDrawable() != null);
		RectF image = new RectF(anchor.getDrawable().getBounds());
		anchor.getImageMatrix().mapRect(image);
		tap(anchor, anchor.getPaddingLeft() + image.centerX(), anchor.getPaddingTop() + image.top + image.height() * 0.125f);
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
		Waits.until(() -> read.anchorView.getLoopMode() == 1);
		read.findViewById(R.id.playModel).performClick();
		assertEquals("本页循环", ShadowToast.getTextOfLatestToast());
		Waits.until(() -> read.anchorView.getLoopMode() == 2);
		read.findViewById(R.id.playModel).performClick();
		assertEquals("无循环", ShadowToast.getTextOfLatestToast());

		read.findViewById(R.id.closeBtn).performClick();
		assertTrue(read.isFinishing());
	}
}
