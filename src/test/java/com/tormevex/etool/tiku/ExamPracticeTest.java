/*
 * Runs one reading section of an exam from end to end: listing exams for a category, opening the
 * exam's detail, choosing the reading section, answering one question wrong and one right with
 * right/wrong shown at once, and opening the answer page. Answers are checked both through toasts
 * and through rows stored by TikuSQLDataMan. Setup installs the application context before the
 * stub server and data managers are used.
 */
package com.tormevex.etool.tiku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.AppContextHolder;
import com.tormevex.etool.R;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import testsupport.Waits;

@RunWith(RobolectricTestRunner.class)
public class ExamPracticeTest {

	@Before
	public void setUp() throws Exception {
		AppContextHolder.setContext(RuntimeEnvironment.getApplication());
		StubServer.start();
	}

	/**
	 * Stores the result on success, or "fail " plus the message on failure, so a wait on the
	 * reference also ends when the request fails; a failure then shows up when the result is cast.
	 */
	private static HttpModuleHandleListener into(AtomicReference<Object> ref) {
		return new HttpModuleHandleListener() {
			@Override
			public void onComplete(Object key, Object result) {
				ref.set(result);
			}

			@Override
			public void onFail(Object key, String msg) {
				ref.set("fail " + msg);
			}
		};
	}

	@SuppressWarnings("unchecked")
	@Test
	public void readingSectionIsAnsweredWrongThenRightAndTheAnswerPageOpens() {
		AtomicReference<Object> exams = new AtomicReference<Object>();
		TiKuDataMan.getDataMan().listExameList("gaokao", into(exams));
		Waits.until(() -> exams.get() != null);
		Exam listed = ((List<Exam>) exams.get()).get(0);
		// The listed exams are also kept locally by category; the stub server returns one for this
		// category.
		assertEquals(1, TiKuDataMan.getDataMan().loadExamByCategory("gaokao").size());

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamDetailActivity.class).putExtra("exam", listed);
		ExamDetailActivity detail = Robolectric.buildActivity(ExamDetailActivity.class, intent).setup().get();
		// The section list is found by walking the view tree, as the test does not use its id.
		ListView sections = findList(detail.getWindow().getDecorView());
		Waits.until(() -> sections.getAdapter().getCount() == 2);
		assertEquals("阅读理解 A（2题）", sections.getAdapter().getItem(0));
		shadowOf(sections).performItemClick(0);
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(ReadingActivity.class.getName(), next.getComponent().getClassName());

		ReadingActivity reading = Robolectric.buildActivity(ReadingActivity.class, next).setup().get();
		SelectOptionView options = (SelectOptionView) reading.findViewById(R.id.selectOptionView);
		assertEquals("1/2", ((TextView) options.findViewById(R.id.pageText)).getText().toString());
		// The setting is saved asynchronously, hence the wait on the data manager.
		reading.findViewById(R.id.autoRightWrong).performClick(); // show right/wrong at once (off by default)
		Waits.until(() -> TiKuDataMan.getDataMan().isAutoRightWrong());
		LinearLayout first = page(options, 7001);
		assertEquals(4, first.getChildCount());
		assertEquals("Where does Mary work?", ((TextView) ((View) first.getParent()).findViewById(R.id.title)).getText().toString());
		first.getChildAt(0).performClick(); // A, wrong
		assertEquals("sorry,答错了", ShadowToast.getTextOfLatestToast());
		// Answers are stored per exam and question id (exam 501, question 7001); rightAnswer is
		// false for option A.
		Waits.until(() -> TikuSQLDataMan.getDbDataManager().listQuestionAnswer(501, 7001) != null);
		assertTrue(!TikuSQLDataMan.getDbDataManager().listQuestionAnswer(501, 7001).rightAnswer());
		// After an answer, the pager moves to the next question.
		assertEquals("2/2", ((TextView) options.findViewById(R.id.pageText)).getText().toString());

		// the second question is still unanswered; C is right and gives no toast
		assertNull(TikuSQLDataMan.getDbDataManager().listQuestionAnswer(501, 7002));
		// Clearing toasts first makes the null check show that a right answer gives no toast, not
		// that an old toast was missed.
		ShadowToast.reset();
		// Index 2 of the option rows is C.
		page(options, 7002).getChildAt(2).performClick();
		assertNull(ShadowToast.getTextOfLatestToast());
		Waits.until(() -> TikuSQLDataMan.getDbDataManager().listQuestionAnswer(501, 7002) != null);
		assertTrue(TikuSQLDataMan.getDbDataManager().listQuestionAnswer(501, 7002).rightAnswer());

		options.findViewById(R.id.answerBtn).performClick();
		Intent answers = shadowOf(reading).getNextStartedActivity();
		assertEquals(QuestionAnswerActivity.class.getName(), answers.getComponent().getClassName());
		// setup runs the answer page's lifecycle, so the test fails if it throws.
		Robolectric.buildActivity(QuestionAnswerActivity.class, answers).setup();
	}

	/** The option rows of the pager page of question id. */
	private static LinearLayout page(SelectOptionView options, int questionId) {
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) options.findViewById(R.id.viewpager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			TextView title = (TextView) page.findViewById(R.id.title);
			String want = questionId == 7001 ? "Where does Mary work?" : "How does Mary get to work?";
			if (want.equals(title.getText().toString())) {
				return (LinearLayout) page.findViewById(R.id.itemContainer);
			}
		}
		throw new AssertionError("no page for " + questionId);
	}

	/**
	 * Depth-first search that returns the first ListView in child order, or null when the tree has
	 * none.
	 */
	private static ListView findList(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				ListView found = findList(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
