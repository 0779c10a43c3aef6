/*
 * Opens the listening, writing and translation sections from an exam's detail list and checks what
 * each screen shows. openSection fetches the exam from the stub server, builds the detail screen,
 * clicks the section's position and returns the Intent it starts. The listening test also plays
 * and pauses the section's audio and stores a wrong answer. The writing and translation tests read
 * the HTML loaded into the WebView.
 */
package com.tormevex.etool.tiku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.AppContextHolder;
import com.tormevex.etool.R;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubserver.StubServer;
import testsupport.Waits;

/** The listening, writing and translation sections of a paper, opened from its detail screen. */
@RunWith(RobolectricTestRunner.class)
public class ExamSectionsTest {

	/**
	 * The audio address the listening section of exam 502 plays; the test registers media info for
	 * it.
	 */
	private static final String MP3 = "http://files.example/filesystem/get?name=cet4-2023-1-a.mp3";

	@Before
	public void setUp() throws Exception {
		AppContextHolder.setContext(RuntimeEnvironment.getApplication());
		StubServer.start();
		// The media player is held in a static field, so it is cleared before each test to keep
		// one test's player out of the next.
		ExamListenMgr.mp = null;
	}

	/** The paper id, read from the server, its section number position opened from the detail list. */
	private static Intent openSection(int id, int position, Class<?> screen) {
		// Waits on the reference because the query answers asynchronously; a failed query would
		// leave it null until the wait gives up.
		AtomicReference<Object> exam = new AtomicReference<Object>();
		TiKuDataMan.getDataMan().queryExamById(id, new HttpModuleHandleListener() {
			@Override
			public void onComplete(Object key, Object result) {
				exam.set(result);
			}
		});
		Waits.until(() -> exam.get() != null);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamDetailActivity.class).putExtra("exam",
				(Exam) exam.get());
		ExamDetailActivity detail = Robolectric.buildActivity(ExamDetailActivity.class, intent).setup().get();
		ListView sections = findList(detail.getWindow().getDecorView());
		// Positions count from 0 in the detail list's order; the assertion checks the section
		// opened the expected screen class.
		shadowOf(sections).performItemClick(position);
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void listeningSectionPlaysItsAudioAndChecksAnAnswer() {
		// ShadowMediaPlayer needs media info for a data source before it can play it: here a 60000
		// ms track that starts with no delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MP3), new ShadowMediaPlayer.MediaInfo(60000, 0));
		// Saved before the screen opens, so the checkbox should show the stored setting rather
		// than its default.
		TiKuDataMan.getDataMan().setAutoRightWrong(true);
		Intent next = openSection(502, 0, ListeningActivity.class);
		ListeningActivity listening = Robolectric.buildActivity(ListeningActivity.class, next).setup().get();
		assertTrue(((CheckBox) listening.findViewById(R.id.autoRightWrong)).isChecked()); // the saved setting
		assertEquals("Section A 短对话", ((TextView) listening.findViewById(R.id.typeText)).getText().toString());

		listening.findViewById(R.id.playBtn).performClick();
		Waits.until(() -> ExamListenMgr.isPlaying());
		// A second press on the same button pauses, so play toggles.
		listening.findViewById(R.id.playBtn).performClick();
		assertFalse(ExamListenMgr.isPlaying());

		SelectOptionView options = (SelectOptionView) listening.findViewById(R.id.selectOptionView);
		assertEquals(View.VISIBLE, options.getVisibility());
		ShadowToast.reset();
		// Index 3 is D, a wrong answer here, so the toast appears and the stored answer for exam
		// 502, question 7201, is wrong.
		page(options, "What will the woman probably do this weekend?").getChildAt(3).performClick(); // D, wrong
		assertEquals("sorry,答错了", ShadowToast.getTextOfLatestToast());
		Waits.until(() -> TikuSQLDataMan.getDbDataManager().listQuestionAnswer(502, 7201) != null);
		assertFalse(TikuSQLDataMan.getDbDataManager().listQuestionAnswer(502, 7201).rightAnswer());
		listening.finish();
	}

	@Test
	public void writingSectionShowsTheTopicModelAnswerAndAnalysis() {
		Intent next = openSection(501, 1, WritingActivity.class);
		WritingActivity writing = Robolectric.buildActivity(WritingActivity.class, next).setup().get();
		assertEquals("书面表达", ((TextView) writing.findViewById(R.id.typeText)).getText().toString());
		String page = shadowOf((WebView) writing.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
		// The page joins topic, model answer and analysis, each under its own heading, in that
		// order.
		assertTrue(page, page.contains("Write a letter<p/><p>答案：</p><p>Dear Chris, ...</p><p>答案解析：</p><p>注意书信格式</p>"));
	}

	@Test
	public void translationSectionShowsTheReferenceTranslationWithoutAnEmptyAnalysis() {
		Intent next = openSection(502, 1, TranslationActivity.class);
		TranslationActivity translation = Robolectric.buildActivity(TranslationActivity.class, next).setup().get();
		assertEquals("-  2023 大学英语四级 真题一", ((TextView) translation.findViewById(R.id.examTitle)).getText().toString());
		String page = shadowOf((WebView) translation.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
		// The expected fragment runs up to </body>, so the analysis holds the reference
		// translation and nothing follows it.
		assertTrue(page, page.contains("<p>中国的茶文化历史悠久。</p><p/><p>答案解析：</p><p>Chinese tea culture has a long history.</p></body>"));
	}

	/**
	 * Finds the option rows of the pager page whose title matches; throws an AssertionError when
	 * no page has the title.
	 */
	private static LinearLayout page(SelectOptionView options, String title) {
		ViewGroup pager = (ViewGroup) options.findViewById(R.id.viewpager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (title.equals(((TextView) page.findViewById(R.id.title)).getText().toString())) {
				return (LinearLayout) page.findViewById(R.id.itemContainer);
			}
		}
		throw new AssertionError("no page " + title);
	}

	/**
	 * Depth-first search that returns the first ListView in child order, or null when there is
	 * none.
	 */
	private static ListView findList(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView found = findList(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
