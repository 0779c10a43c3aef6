/*
 * Tests the circle section's home, feed, ranking, topic posting and hottest list against the stub
 * server. setUp snapshots the server's topics and comments and empties the local quanzi_msg table,
 * since both outlive a single test. putBack restores the server lists afterwards. Screens are
 * reached through QuanziForwardHelper or LinkRouter from a plain host activity, then built from
 * the intent that was started. The feed fragment is found inside the tab activity's fragment
 * manager. signIn is shared with QuanziIndexActivityTest, and the user it signs in (id 1001,
 * nickname Lily Chen) is the author expected on posts.
 */
package com.tormevex.etool.quanzi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.LinkRouter;
import com.tormevex.etool.R;
import com.tormevex.etool.book.data.Book;
import com.tormevex.etool.comment.CommentActivity;
import com.tormevex.etool.common.dta.SuperDataMan;
import com.tormevex.etool.listen.ListenActicle;
import com.tormevex.etool.view.ListDialog;
import com.tormevex.publish.PublishResources;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ReadHandlers;
import stubserver.StubServer;
import testsupport.Posted;
import testsupport.SignIn;
import testsupport.Waits;

@RunWith(RobolectricTestRunner.class)
public class QuanziTest {

	/** The topics and comments the server kept before the test: the other tests count the data's. */
	private List<Map<String, Object>> topics;
	private List<Map<String, Object>> comments;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		topics = Posted.before(ReadHandlers.TOPICS);
		comments = Posted.before(ReadHandlers.COMMENTS);
		// The app's database outlives one test's app: start each with no kept messages.
		QuanziHSQLDataMan.getDbDataManager().getSystemDbContext().executeSQL("delete from quanzi_msg", new String[0]);
	}

	/** What the test posted or deleted is put back. */
	@After
	public void putBack() {
		// Restoring both lists keeps posted topics and comments from changing the counts in other
		// tests.
		Posted.putBack(ReadHandlers.TOPICS, topics);
		Posted.putBack(ReadHandlers.COMMENTS, comments);
	}

	static void signIn() {
		SignIn.phone("13800138000", "listen123");
	}

	private static Activity host() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static TataSocialTabActivity openHome() {
		Activity host = host();
		QuanziForwardHelper.toTataSocialTabActivity(host);
		return Robolectric.buildActivity(TataSocialTabActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
	}

	/**
	 * Returns the first attached fragment of the given class. If none is attached it throws an
	 * AssertionError naming that class, so the test fails with a clear cause.
	 */
	private static <T extends Fragment> T fragment(TataSocialTabActivity home, Class<T> type) {
		for (Fragment f : home.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	@Test
	public void circleFeedIsPulledKeptAndLiked() {
		signIn();
		TataSocialTabActivity home = openHome();
		QuanziMsgTopFragment feed = fragment(home, QuanziMsgTopFragment.class);
		Waits.until(() -> feed.mAdapter.getCount() == 3);
		ListView list = feed.getView().findViewById(R.id.xListView);
		View first = feed.mAdapter.getView(0, null, list);
		assertEquals("Lily", ((TextView) first.findViewById(R.id.userName)).getText().toString());
		// Kept in the quanzi_msg table and the pull watermark.
		Waits.until(() -> QuanziHSQLDataMan.getDbDataManager().listQuanziMsg("index", 0, 10).size() == 3);
		// The pull watermark preference holds the highest pulled id, 3003.
		assertEquals(3003L, SuperDataMan.getPref("quanzi_msg_last_pull_id", 0L));

		// The likes arrive from the server; a tap adds the user's.
		Waits.until(() -> "5".equals(((TextView) feed.mAdapter.getView(0, null, list).findViewById(R.id.zanText)).getText().toString()));
		View row = feed.mAdapter.getView(0, null, list);
		// The click raises the count on this same row view from 5 to 6 at once. The server records
		// the like for 7103 asynchronously.
		row.findViewById(R.id.zanImage).performClick();
		assertEquals("6", ((TextView) row.findViewById(R.id.zanText)).getText().toString());
		Waits.until(() -> ReadHandlers.UPS.contains("7103"));

		// each message says and opens what it is about: the listening article 9001, the book 105
		View listen = feed.mAdapter.getView(1, null, list);
		// Row 1's source label names the listening section, and tapping it opens article 9001. Row
		// 2 opens book 105.
		assertEquals("听力", ((TextView) listen.findViewById(R.id.source)).getText().toString());
		listen.performClick();
		Intent[] opened = new Intent[1];
		// A lambda may not assign a local variable, so a one-element array holds the started
		// intent that the poll finds.
		Waits.until(() -> (opened[0] = shadowOf(home).getNextStartedActivity()) != null);
		assertEquals("Ordering Coffee in London", ((ListenActicle) opened[0].getSerializableExtra("la")).getTitle());
		feed.mAdapter.getView(2, null, list).performClick();
		Waits.until(() -> (opened[0] = shadowOf(home).getNextStartedActivity()) != null);
		assertEquals("Aesop's Fables", ((Book) opened[0].getSerializableExtra("book")).getTitle());

		// The header's ranking opens the user ranking by score.
		feed.getView().findViewById(R.id.paimingBtn).performClick();
		Intent rankIntent = shadowOf(home).getNextStartedActivity();
		RankByScoresActivity rank = Robolectric.buildActivity(RankByScoresActivity.class, rankIntent).setup().get();
		ListView ranks = rank.findViewById(R.id.xListView);
		Waits.until(() -> ranks.getAdapter().getCount() - ranks.getHeaderViewsCount() - ranks.getFooterViewsCount() == 3);
		View top = ranks.getAdapter().getView(ranks.getHeaderViewsCount(), null, ranks);
		assertEquals("Tom", ((TextView) top.findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void aCommentOnAnArticleShowsInTheFeedOnMyPageAndInMyPostCount() {
		signIn();
		Activity host = host();
		// Opens the comment screen for read article 101 through the router, the same way a link
		// would.
		LinkRouter.openComment(host, 101L, "Why Sleep Matters for Learning", "read");
		CommentActivity article = Robolectric.buildActivity(CommentActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		((EditText) article.findViewById(PublishResources.IdRes.tv_comment_fake)).setText("Eight hours of sleep helped my memory.");
		article.findViewById(PublishResources.IdRes.tv_publish).performClick();
		Waits.until(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));

		QuanziMsgTopFragment feed = fragment(openHome(), QuanziMsgTopFragment.class);
		// The new comment appears in the feed as a fourth message at index 3, after the three
		// seeded ones.
		Waits.until(() -> feed.mAdapter.getCount() == 4);
		ListView list = feed.getView().findViewById(R.id.xListView);
		View mine = feed.mAdapter.getView(3, null, list);
		assertEquals("Eight hours of sleep helped my memory.", ((TextView) mine.findViewById(R.id.title)).getText().toString());
		assertEquals("Why Sleep Matters for Learning", ((TextView) mine.findViewById(R.id.tTitle)).getText().toString());
		assertEquals("Lily Chen", ((TextView) mine.findViewById(R.id.userName)).getText().toString());

		LinkRouter.openByTypeAndId("1001", "person", host);
		QuanziIndexActivity page = Robolectric.buildActivity(QuanziIndexActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		ListView messages = page.findViewById(R.id.xListView);
		// getText returns a CharSequence, so contentEquals compares it with "2" without
		// converting. The post count and the two listed messages are awaited together.
		Waits.until(() -> "2".contentEquals(((TextView) page.findViewById(R.id.fatienum)).getText())
				&& messages.getAdapter().getCount() - messages.getHeaderViewsCount() - messages.getFooterViewsCount() == 2);
	}

	@Test
	public void homeButtonsNeedSignIn() {
		TataSocialTabActivity home = openHome();
		// With nobody signed in, the add button shows a toast and starts a sign-in screen.
		home.findViewById(R.id.addBtn).performClick();
		assertTrue(ShadowToast.showedToast("请先登录,再发布话题"));
		assertTrue(shadowOf(home).getNextStartedActivity().getComponent().getClassName().contains("Login"));
		QuanziMsgTopFragment feed = fragment(home, QuanziMsgTopFragment.class);
		feed.getView().findViewById(R.id.paimingBtn).performClick();
		// The ranking toast text ends in a space, and exact equality depends on it. This button
		// starts no activity.
		assertEquals("请先登录 ", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void postTopicWithCategoryThenItIsListed() {
		signIn();
		TataSocialTabActivity home = openHome();
		home.findViewById(R.id.addBtn).performClick();
		AddTopicActicleActivity add = Robolectric.buildActivity(AddTopicActicleActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();

		// Submission is checked in order: the content first, then the category, each with its own
		// toast.
		add.findViewById(R.id.submitBtn).performClick();
		assertEquals("请填写话题内容", ShadowToast.getTextOfLatestToast());
		((TextView) add.findViewById(R.id.content)).setText("What helps you remember new words?");
		add.findViewById(R.id.submitBtn).performClick();
		assertEquals("请选择话题分类", ShadowToast.getTextOfLatestToast());

		TextView category = add.findViewById(R.id.categoryText);
		// The first click starts loading the categories. Once they exist, the second click shows
		// the dialog built from them.
		category.performClick();
		Waits.until(() -> !TopicDataMan.getDataMan().loadTopicCategorys().isEmpty());
		category.performClick();
		ListDialog dialog = (ListDialog) ShadowDialog.getLatestDialog();
		ListView choices = dialog.findViewById(R.id.operateList);
		// Choosing position 0 shows "Speaking" in the field, while the topic sent to the server
		// carries the key "kouyu", so the label and the key differ.
		choices.performItemClick(null, 0, 0);
		assertEquals("Speaking", category.getText().toString());

		add.findViewById(R.id.submitBtn).performClick();
		Waits.until(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(add.isFinishing());
		// The new topic is read from index 0, where the stub server puts it.
		Map<String, Object> posted = ReadHandlers.TOPICS.get(0);
		assertEquals("What helps you remember new words?", posted.get("title"));
		assertEquals("kouyu", posted.get("category"));
		// its author is whoever signed in
		assertEquals(1001L, posted.get("userId"));
		assertEquals("Lily Chen", posted.get("userName"));
	}

	@Test
	public void hottestMessagesComeByLikesAndKeepTheirCache() {
		signIn();
		Activity host = host();
		QuanziForwardHelper.toQuanziMsgHotestIndexActivity(host);
		QuanziMsgHotestIndexActivity hot = Robolectric.buildActivity(QuanziMsgHotestIndexActivity.class,
				shadowOf(host).getNextStartedActivity()).setup().get();
		ListView list = hot.findViewById(R.id.xListView);
		// The hottest list loads three messages and is ordered by likes, so Tom's message comes
		// first.
		Waits.until(() -> hot.mAdapter.getCount() == 3);
		assertEquals("Tom", ((TextView) hot.mAdapter.getView(0, null, list).findViewById(R.id.userName)).getText().toString());
		// The likes reply fills the counts and leaves the hottest cache as it was.
		Waits.until(() -> "9".equals(((TextView) hot.mAdapter.getView(0, null, list).findViewById(R.id.zanText)).getText().toString()));
		// After the likes reply fills in the counts, the hottest cache still holds the same three
		// messages.
		assertEquals(3, QuanziDataMan.getDataMan().getHotestQuanziMsg().size());
	}
}
