/*
 * Robolectric tests drive the dubbing screens against the stub server started before each test. A
 * list row opens the detail page, the browser records and publishes sentence takes, and the
 * published, draft and favourite lists show the results. The helpers are shared:
 * openDubbingArticleFromList walks from KouyuActivity's third page to a detail intent, fragment
 * and page find a hosted support fragment by class, dubbing9001 builds the browser for article
 * 9001, and rows counts data rows. State kept in the data managers, preferences, the local take
 * database and the stub server's share list carries from screen to screen within a test, so the
 * assertions read it directly.
 */
package com.tormevex.etool.kouyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.AppContextHolder;
import com.tormevex.etool.R;
import com.tormevex.etool.common.dta.SuperDataMan;
import com.tormevex.etool.user.UserDataMan;
import com.tormevex.publish.view.PublishAudioRecorder;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.KouyuHandlers;
import stubserver.StubServer;
import stubserver.UserHandlers;
import testsupport.Microphone;
import testsupport.SignIn;
import testsupport.Waits;

@RunWith(RobolectricTestRunner.class)
public class PeiyinDubbingTest {

	@Before
	public void setUp() throws Exception {
		// The Robolectric application is registered first, so code that reads AppContextHolder has
		// a context before any activity is built.
		AppContextHolder.setContext(RuntimeEnvironment.getApplication());
		// Runs before every test; the handler lists that the assertions inspect,
		// KouyuHandlers.SHARES and UserHandlers.FILES, belong to this server.
		StubServer.start();
	}

	/** The dubbing page of KouyuActivity lists the server's articles; a tap opens the detail. */
	private Intent openDubbingArticleFromList() {
		KouyuActivity activity = Robolectric.buildActivity(KouyuActivity.class).setup().get();
		// Page index 2 is the third page, the one holding KouyuMatchVoiceFragment's topic list;
		// page() then finds that fragment by class rather than by position.
		activity.changePage(2);
		ListView list = (ListView) page(activity, KouyuMatchVoiceFragment.class).findViewById(R.id.topicList);
		// At least two rows must be loaded before the click, so position 0 is a filled article
		// row.
		Waits.until(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
		shadowOf(list).performItemClick(0);
		// The intent the click started is popped and returned unstarted, so each caller builds the
		// detail activity itself.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(PeiyinDetailActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	/**
	 * Fragment.getView gives null while the found fragment has no view, and the caller's
	 * findViewById would then fail.
	 */
	static View page(KouyuActivity activity, Class<?> type) {
		return fragment(activity, type).getView();
	}

	/**
	 * Returns the first fragment of the given class in the manager's current list, so with two of
	 * one class the earlier one wins; if none matches, the test fails with an AssertionError
	 * naming the class.
	 */
	private static android.support.v4.app.Fragment fragment(KouyuActivity activity, Class<?> type) {
		for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return f;
			}
		}
		throw new AssertionError("no page " + type);
	}

	@Test
	public void detailListsOthersDubbingsAndKeepsLikeFavouriteAndDraft() {
		PeiyinDetailActivity detail = Robolectric.buildActivity(PeiyinDetailActivity.class, openDubbingArticleFromList())
				.setup().get();
		assertEquals("Ordering Coffee in London", ((TextView) detail.findViewById(R.id.titleText)).getText().toString());
		ListView shares = (ListView) detail.findViewById(R.id.xListView);
		// Two rows are needed because the row read below is counted back from the end of the list.
		Waits.until(() -> rows(shares) >= 2);

		// the data's two, after any published since, newest first
		View row = shares.getAdapter().getView(shares.getHeaderViewsCount() + rows(shares) - 2, null, shares);
		assertEquals("Lily", ((TextView) row.findViewById(R.id.commentNickname)).getText().toString());
		// A tap on the like icon must mark share 301 as upped in the data manager, and the server
		// copy must then hold 5 ups.
		row.findViewById(R.id.zanimage).performClick();
		Waits.until(() -> PeiyinDataMan.getDataMan().isUps("301"));
		// The stream runs under the list's own monitor, the same one the test takes below when it
		// inserts into SHARES.
		synchronized (KouyuHandlers.SHARES) {
			assertTrue(KouyuHandlers.SHARES.stream().anyMatch(share -> share.get("id").equals(301.0) && share.get("ups").equals(5)));
		}

		// the favourite toggles (the favourites list lives on in the data manager between screens)
		boolean favoured = PeiyinDataMan.getDataMan().isFavor("9001");
		detail.findViewById(R.id.saveBtn).performClick();
		assertEquals(!favoured, PeiyinDataMan.getDataMan().isFavor("9001"));
		assertEquals(!favoured, SuperDataMan.getPref("peiyin_favors", "").contains("9001"));
		// The article is also kept as a draft under peiyin_acticle_draft_9001; the check asks only
		// that the stored text contain a word of the title.
		Waits.until(() -> SuperDataMan.getPref("peiyin_acticle_draft_9001", "").contains("Coffee"));
	}

	/** The dubbing screen of listening article 9001. */
	private static PeiyinBrowserActivity dubbing9001() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PeiyinBrowserActivity.class);
		// The id and type extras pick listening article 9001. Because setup() runs, the browser is
		// created, started and resumed before it is returned.
		intent.putExtra("id", "9001");
		intent.putExtra("type", "listen");
		return Robolectric.buildActivity(PeiyinBrowserActivity.class, intent).setup().get();
	}

	@Test
	public void publishingNeedsSignInThenAllSentencesRecorded() {
		PeiyinBrowserActivity browser = dubbing9001();

		browser.findViewById(R.id.publishBtn).performClick();
		Intent login = shadowOf(browser).getNextStartedActivity();
		assertNotNull(login);
		// With no one signed in, publishing starts a login screen; any class whose name contains
		// "login", in any case, passes.
		assertTrue(login.getComponent().getClassName().toLowerCase().contains("login"));

		// tataToUser signs a user in without the login screen. The second click gets past sign-in
		// but is refused by a toast, because no take is stored.
		UserDataMan.getUserDataMan().tataToUser("open-17", "Lily", "");
		browser.findViewById(R.id.publishBtn).performClick();
		assertEquals("请完成配音，再发布", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void recordedSentencesArePublishedAndShownInMyDubbingsAndTheLatestFeed() throws Exception {
		SignIn.phone("13800138000", "listen123");
		PeiyinBrowserActivity browser = dubbing9001();
		ListView sentences = (ListView) browser.findViewById(R.id.xListView);
		// Three non-footer rows mean the article's three follow-read sentences have loaded before
		// the takes are stored.
		Waits.until(() -> sentences.getAdapter().getCount() - sentences.getFooterViewsCount() == 3);

		// one take per sentence (the article's follow-read sentences), as PeiyinView stores it after a recording
		String[] said = { "Good morning, how are you today?", "I am fine, thank you.", "See you later." };
		// Ids 501 to 503 index the said array as id - 501, so 501 maps to element 0. Each temp
		// file holds only "AMR-" and its id, enough to be uploaded and counted.
		for (int id : new int[] { 501, 502, 503 }) {
			java.io.File take = java.io.File.createTempFile("take" + id, ".amr");
			java.nio.file.Files.write(take.toPath(), ("AMR-" + id).getBytes("UTF-8"));
			Peiyin peiyin = new Peiyin();
			peiyin.setFollowId(String.valueOf(id));
			peiyin.setTargetId("9001");
			peiyin.setLocalPath(take.getAbsolutePath());
			peiyin.setSpeakText(said[id - 501]);
			peiyin.setTranslateText(said[id - 501]);
			peiyin.setSpeakTime(3);
			// Saving straight into the take database skips the recorder, as the comment above
			// describes.
			PeiyinHSQLDataMan.getDbDataManager().savePeiyin(peiyin);
		}
		// The upload count is taken as a difference, so entries already in FILES don't matter; the
		// three takes must add exactly three.
		int uploadsBefore = UserHandlers.FILES.size();
		browser.findViewById(R.id.publishBtn).performClick();
		// Publishing asks for confirmation in the latest dialog; its OK button starts the upload,
		// and success is known only from the toast text.
		android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.okBtn).performClick();
		Waits.until(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));

		assertEquals(uploadsBefore + 3, UserHandlers.FILES.size());
		// SHARES.get(0) is read as the new share, so publishing has to put it at the head of the
		// server's list.
		Map<String, Object> published = KouyuHandlers.SHARES.get(0);
		assertEquals("9001", published.get("targetId"));
		assertEquals("Lily Chen", published.get("userName"));
		assertEquals(3, ((java.util.List<?>) published.get("content")).size());
		// Once publishing succeeds, the local takes for 9001 are cleared.
		assertTrue(PeiyinHSQLDataMan.getDbDataManager().listPeiyins("9001").isEmpty());

		PublishPeiyinShareActivity mine = Robolectric.buildActivity(PublishPeiyinShareActivity.class).setup().get();
		ListView mineList = (ListView) mine.findViewById(R.id.xListView);
		Waits.until(() -> rows(mineList) >= 1);
		// with no loading notice left over the list
		assertEquals(View.GONE, mine.findViewById(R.id.noListViewBtn).getVisibility());
		// The first data row of the user's published list must be the new share, compared by id.
		assertEquals(published.get("id"), ((PeiyinShare) mineList.getAdapter().getItem(mineList.getHeaderViewsCount())).getId());

		// the latest feed shows it at the top after a pull (it pulls by itself only when empty)
		KouyuActivity home = Robolectric.buildActivity(KouyuActivity.class).setup().get();
		PeiyinShareTopFragment feedPage = (PeiyinShareTopFragment) fragment(home, PeiyinShareTopFragment.class);
		ListView feed = (ListView) feedPage.getView().findViewById(R.id.xListView);
		Waits.until(() -> rows(feed) >= 3);
		// The feed already shows rows from its own first load, so the pull is started by hand. The
		// wait compares the first row's id with the published id, read as a long from whatever
		// Number the map holds.
		feedPage.onRefresh();
		long publishedId = ((Number) published.get("id")).longValue();
		Waits.until(() -> ((PeiyinShare) feed.getAdapter().getItem(feed.getHeaderViewsCount())).getId() == publishedId);

		// a tap on its card plays it back: the sentences with the uploaded voice and the mean score
		feed.getAdapter().getView(feed.getHeaderViewsCount(), null, feed).performClick();
		Intent show = shadowOf(home).getNextStartedActivity();
		ShowPeiyinPreviewBrowserActivity preview = Robolectric.buildActivity(ShowPeiyinPreviewBrowserActivity.class, show)
				.setup().get();
		TextView score = (TextView) preview.findViewById(R.id.progressText);
		// each sentence comes in TextCodec's form, as every follow-read sentence: read as said, it scores 100
		Waits.until(() -> "得分：100  条目：3".equals(score.getText().toString()));
		// each under its Chinese, from the follow-read sentence
		ListView shown = (ListView) preview.findViewById(R.id.xListView);
		View first = shown.getAdapter().getView(shown.getHeaderViewsCount(), null, shown);
		// The first row must carry the Chinese of sentence 501.
		assertEquals("早上好，你今天好吗？", ((TextView) first.findViewById(R.id.cnContent)).getText().toString());
	}

	@Test
	public void aFailedPullShowsNoEmptyNoticeOverTheKeptDubbings() {
		// the first visit pulls the latest dubbings and keeps them
		ListView first = (ListView) page(Robolectric.buildActivity(KouyuActivity.class).setup().get(), PeiyinShareTopFragment.class)
				.findViewById(R.id.xListView);
		// The first KouyuActivity fills the feed from the server. The second one below is built
		// offline and must show the kept rows before any pull.
		Waits.until(() -> rows(first) >= 1);

		// the next visit shows the kept ones at once, and offline a pull fails
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		// The current network info is saved so the last line can restore it.
		android.net.NetworkInfo online = cm.getActiveNetworkInfo();
		// A null active network makes the app see no connection, so the manual pull fails.
		shadowOf(cm).setActiveNetworkInfo(null);
		PeiyinShareTopFragment feed = (PeiyinShareTopFragment) fragment(Robolectric.buildActivity(KouyuActivity.class).setup().get(),
				PeiyinShareTopFragment.class);
		assertTrue(rows((ListView) feed.getView().findViewById(R.id.xListView)) >= 1);
		feed.onRefresh();
		TextView notice = (TextView) feed.getView().findViewById(R.id.desc);
		// The failed pull writes the empty-list text into the desc view, yet the empty notice
		// button stays GONE because the kept rows are still shown.
		Waits.until(() -> "当前列表没有内容".equals(notice.getText().toString()));
		assertEquals(View.GONE, feed.getView().findViewById(R.id.noListViewBtn).getVisibility());
		shadowOf(cm).setActiveNetworkInfo(online);
	}

	@Test
	public void aRecordedTakeCountsAtOnceInTheHeader() throws Exception {
		PeiyinBrowserActivity browser = dubbing9001();
		ListView sentences = (ListView) browser.findViewById(R.id.xListView);
		Waits.until(() -> sentences.getAdapter().getCount() - sentences.getFooterViewsCount() == 3);
		// The database may already hold takes for 9001, so the count is read first and the header
		// must show one more.
		int takes = PeiyinHSQLDataMan.getDbDataManager().listPeiyins("9001").size();

		// Position 2 is the third sentence row, with no header offset; its PeiyinView is found by
		// the kouyuBtn id.
		PeiyinView last = (PeiyinView) sentences.getAdapter().getView(2, null, sentences).findViewById(R.id.kouyuBtn);
		last.findViewById(R.id.recordBtn).performClick();
		// The bytes and the recognised phrase go to the row's PublishAudioRecorder, and the take
		// is then expected in the database.
		Microphone.speak((PublishAudioRecorder) last.findViewById(R.id.lv_record), "AMR-503".getBytes("UTF-8"), "see you later");
		Waits.until(() -> PeiyinHSQLDataMan.getDbDataManager().listPeiyins("9001").size() == takes + 1);
		// The header text must end with the progress count of takes + 1 out of 3; with no earlier
		// takes it ends in 1/3.
		assertTrue(((TextView) browser.findViewById(R.id.progressText)).getText().toString().endsWith("进度：" + (takes + 1) + "/3"));
	}

	@Test
	public void draftsAndFavouritesListWhatWasKeptAndADraftCanBeDeleted() {
		DraftPeiyinShareActivity drafts = Robolectric.buildActivity(DraftPeiyinShareActivity.class).setup().get();
		// A fresh draft screen shows no rows before anything is kept.
		assertEquals(0, rows((ListView) drafts.findViewById(R.id.xListView)));

		PeiyinDetailActivity detail = Robolectric.buildActivity(PeiyinDetailActivity.class, openDubbingArticleFromList())
				.setup().get();
		// The favourite is toggled only when it is off, so the article ends up favoured whatever
		// earlier tests left.
		if (!PeiyinDataMan.getDataMan().isFavor("9001")) {
			detail.findViewById(R.id.saveBtn).performClick();
		}
		Waits.until(() -> SuperDataMan.getPref("peiyin_acticle_draft_9001", "").contains("Coffee"));
		// A take with only a follow id, a target and a path is enough to list 9001 among the
		// drafts.
		Peiyin take = new Peiyin();
		take.setFollowId("81");
		take.setTargetId("9001");
		take.setLocalPath("/tmp/take81.amr");
		PeiyinHSQLDataMan.getDbDataManager().savePeiyin(take);

		// New activities are built for the drafts and the favourites, so each one reads the kept
		// state afresh.
		ListView draftList = (ListView) Robolectric.buildActivity(DraftPeiyinShareActivity.class).setup().get()
				.findViewById(R.id.xListView);
		Waits.until(() -> rows(draftList) == 1);
		ListView favourList = (ListView) Robolectric.buildActivity(FavorPeiyinShareActivity.class).setup().get()
				.findViewById(R.id.xListView);
		Waits.until(() -> rows(favourList) == 1);

		int first = draftList.getHeaderViewsCount();
		// The long-press listener is called directly, with position and id both at the first row
		// past the headers and a null view.
		draftList.getOnItemLongClickListener().onItemLongClick(draftList, null, first, first);
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
		Waits.until(() -> rows(draftList) == 0);
		assertTrue(PeiyinHSQLDataMan.getDbDataManager().listDraftPeiyinIds().isEmpty());
	}

	@Test
	public void longPressDeletesAPublishedDubbing() {
		// one dubbing the signed-in user published earlier, kept by the server
		SignIn.phone("13800138000", "listen123");
		// A copy of the first stubbed share is made into one of the signed-in user's: a new id of
		// 99501, fromId 1001 and published true. LinkedHashMap keeps the copied key order.
		Map<String, Object> mine = new java.util.LinkedHashMap<String, Object>(
				(Map<String, Object>) KouyuHandlers.SHARES.get(0));
		mine.put("id", 99501);
		mine.put("fromId", "1001");
		mine.put("published", true);
		synchronized (KouyuHandlers.SHARES) {
			// Inserted at index 0 under the list's monitor, so the published list gets it first.
			KouyuHandlers.SHARES.add(0, mine);
		}
		PublishPeiyinShareActivity published = Robolectric.buildActivity(PublishPeiyinShareActivity.class).setup().get();
		ListView list = (ListView) published.findViewById(R.id.xListView);
		Waits.until(() -> rows(list) >= 1);
		assertEquals(99501L, ((PeiyinShare) list.getAdapter().getItem(0)).getId().longValue());
		// The row count is kept so the deletion can be checked as exactly one row fewer.
		int before = rows(list);

		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
		Waits.until(() -> rows(list) == before - 1);
		synchronized (KouyuHandlers.SHARES) {
			// The server copy must be gone too, matched by the Integer id put above.
			assertTrue(KouyuHandlers.SHARES.stream().noneMatch(share -> share.get("id").equals(99501)));
		}
	}

	/**
	 * Counts data rows only: 7 adapter items with one header and one footer give 5. It expects an
	 * adapter to be set already.
	 */
	private static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}
}
