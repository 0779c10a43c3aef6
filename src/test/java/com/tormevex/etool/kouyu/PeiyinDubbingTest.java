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
import com.tormevex.etool.etata.TataActicle;
import com.tormevex.etool.user.UserDataMan;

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
import testsupport.Waits;

@RunWith(RobolectricTestRunner.class)
public class PeiyinDubbingTest {

	@Before
	public void setUp() throws Exception {
		AppContextHolder.setContext(RuntimeEnvironment.getApplication());
		StubServer.start();
		KouyuHandlers.register();
	}

	/** The dubbing page of KouyuActivity lists the server's articles; a tap opens the detail. */
	private Intent openDubbingArticleFromList() {
		KouyuActivity activity = Robolectric.buildActivity(KouyuActivity.class).setup().get();
		activity.changePage(2);
		ListView list = (ListView) page(activity, KouyuMatchVoiceFragment.class).findViewById(R.id.topicList);
		Waits.until(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
		shadowOf(list).performItemClick(0);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(PeiyinDetailActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	static View page(KouyuActivity activity, Class<?> type) {
		for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return f.getView();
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
		Waits.until(() -> shares.getAdapter().getCount() - shares.getHeaderViewsCount() - shares.getFooterViewsCount() == 2);

		View row = shares.getAdapter().getView(shares.getHeaderViewsCount(), null, shares);
		assertEquals("Lily", ((TextView) row.findViewById(R.id.commentNickname)).getText().toString());
		row.findViewById(R.id.zanimage).performClick();
		Waits.until(() -> PeiyinDataMan.getDataMan().isUps("301"));
		assertEquals(5, ((Number) KouyuHandlers.SHARES.get(0).get("ups")).intValue());

		// the favourite toggles (the favourites list lives on in the data manager between screens)
		boolean favoured = PeiyinDataMan.getDataMan().isFavor("9001");
		detail.findViewById(R.id.saveBtn).performClick();
		assertEquals(!favoured, PeiyinDataMan.getDataMan().isFavor("9001"));
		assertEquals(!favoured, SuperDataMan.getPref("peiyin_favors", "").contains("9001"));
		Waits.until(() -> SuperDataMan.getPref("peiyin_acticle_draft_9001", "").contains("Coffee"));
	}

	@Test
	public void publishingNeedsSignInThenAllSentencesRecorded() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PeiyinBrowserActivity.class);
		intent.putExtra("id", "9001");
		intent.putExtra("type", "listen");
		PeiyinBrowserActivity browser = Robolectric.buildActivity(PeiyinBrowserActivity.class, intent).setup().get();

		browser.findViewById(R.id.publishBtn).performClick();
		Intent login = shadowOf(browser).getNextStartedActivity();
		assertNotNull(login);
		assertTrue(login.getComponent().getClassName().toLowerCase().contains("login"));

		UserDataMan.getUserDataMan().tataToUser("open-17", "Lily", "");
		browser.findViewById(R.id.publishBtn).performClick();
		assertEquals("请完成配音，再发布", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void recordedSentencesArePublishedAndShownInMyDubbingsAndTheLatestFeed() throws Exception {
		StubServer.route("api.service.example", "/api/api.s", "QueryNewFollowReadHandler", request -> StubServer.datas(
				java.util.Arrays.asList(sentence(81, "Could I have a flat white, please?", "请给我一杯馥芮白。"),
						sentence(82, "Would you like anything else?", "还需要别的吗？"))));
		UserDataMan.getUserDataMan().tataToUser("open-17", "Lily", "");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PeiyinBrowserActivity.class);
		intent.putExtra("id", "9001");
		intent.putExtra("type", "listen");
		PeiyinBrowserActivity browser = Robolectric.buildActivity(PeiyinBrowserActivity.class, intent).setup().get();
		ListView sentences = (ListView) browser.findViewById(R.id.xListView);
		Waits.until(() -> sentences.getAdapter().getCount() - sentences.getFooterViewsCount() == 2);

		// one take per sentence, as PeiyinView stores it after a recording
		for (int id : new int[] { 81, 82 }) {
			java.io.File take = java.io.File.createTempFile("take" + id, ".amr");
			java.nio.file.Files.write(take.toPath(), ("AMR-" + id).getBytes("UTF-8"));
			Peiyin peiyin = new Peiyin();
			peiyin.setFollowId(String.valueOf(id));
			peiyin.setTargetId("9001");
			peiyin.setLocalPath(take.getAbsolutePath());
			peiyin.setSpeakText(id == 81 ? "Could I have a flat white, please?" : "Would you like anything else?");
			peiyin.setTranslateText(id == 81 ? "Could I have a flat white, please?" : "Would you like anything");
			peiyin.setSpeakTime(3);
			PeiyinHSQLDataMan.getDbDataManager().savePeiyin(peiyin);
		}
		int uploadsBefore = KouyuHandlers.FILES.size();
		browser.findViewById(R.id.publishBtn).performClick();
		android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.okBtn).performClick();
		Waits.until(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));

		assertEquals(uploadsBefore + 2, KouyuHandlers.FILES.size());
		Map<String, Object> published = KouyuHandlers.SHARES.get(0);
		assertEquals("9001", published.get("targetId"));
		assertEquals(2, ((java.util.List<?>) published.get("content")).size());
		assertTrue(PeiyinHSQLDataMan.getDbDataManager().listPeiyins("9001").isEmpty());

		PublishPeiyinShareActivity mine = Robolectric.buildActivity(PublishPeiyinShareActivity.class).setup().get();
		ListView mineList = (ListView) mine.findViewById(R.id.xListView);
		Waits.until(() -> mineList.getAdapter().getCount() - mineList.getHeaderViewsCount() - mineList.getFooterViewsCount() == 1);

		// the latest feed shows it at the top after a pull (it pulls by itself only when empty)
		KouyuActivity home = Robolectric.buildActivity(KouyuActivity.class).setup().get();
		PeiyinShareTopFragment feedPage = null;
		for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
			if (f instanceof PeiyinShareTopFragment) {
				feedPage = (PeiyinShareTopFragment) f;
			}
		}
		ListView feed = (ListView) feedPage.getView().findViewById(R.id.xListView);
		Waits.until(() -> rows(feed) >= 3);
		feedPage.onRefresh();
		long publishedId = ((Number) published.get("id")).longValue();
		Waits.until(() -> ((PeiyinShare) feed.getAdapter().getItem(feed.getHeaderViewsCount())).getId() == publishedId);

		// a tap on its card plays it back: both sentences with the uploaded voice and the mean score
		feed.getAdapter().getView(feed.getHeaderViewsCount(), null, feed).performClick();
		Intent show = shadowOf(home).getNextStartedActivity();
		ShowPeiyinPreviewBrowserActivity preview = Robolectric.buildActivity(ShowPeiyinPreviewBrowserActivity.class, show)
				.setup().get();
		TextView score = (TextView) preview.findViewById(R.id.progressText);
		Waits.until(() -> score.getText().toString().startsWith("得分："));
		assertTrue(score.getText().toString().endsWith("条目：2"));
	}

	private static Map<String, Object> sentence(long id, String content, String cn) {
		Map<String, Object> map = new java.util.LinkedHashMap<String, Object>();
		map.put("id", id);
		map.put("content", content);
		map.put("cnContent", cn);
		map.put("speakUrl", "http://files.example/filesystem/get/ref" + id);
		map.put("speakTime", 3);
		map.put("fromId", "9001");
		return map;
	}

	@Test
	public void draftsAndFavouritesListWhatWasKeptAndADraftCanBeDeleted() {
		DraftPeiyinShareActivity drafts = Robolectric.buildActivity(DraftPeiyinShareActivity.class).setup().get();
		assertEquals(0, rows((ListView) drafts.findViewById(R.id.xListView)));

		PeiyinDetailActivity detail = Robolectric.buildActivity(PeiyinDetailActivity.class, openDubbingArticleFromList())
				.setup().get();
		if (!PeiyinDataMan.getDataMan().isFavor("9001")) {
			detail.findViewById(R.id.saveBtn).performClick();
		}
		Waits.until(() -> SuperDataMan.getPref("peiyin_acticle_draft_9001", "").contains("Coffee"));
		Peiyin take = new Peiyin();
		take.setFollowId("81");
		take.setTargetId("9001");
		take.setLocalPath("/tmp/take81.amr");
		PeiyinHSQLDataMan.getDbDataManager().savePeiyin(take);

		ListView draftList = (ListView) Robolectric.buildActivity(DraftPeiyinShareActivity.class).setup().get()
				.findViewById(R.id.xListView);
		Waits.until(() -> rows(draftList) == 1);
		ListView favourList = (ListView) Robolectric.buildActivity(FavorPeiyinShareActivity.class).setup().get()
				.findViewById(R.id.xListView);
		Waits.until(() -> rows(favourList) == 1);

		int first = draftList.getHeaderViewsCount();
		draftList.getOnItemLongClickListener().onItemLongClick(draftList, null, first, first);
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
		Waits.until(() -> rows(draftList) == 0);
		assertTrue(PeiyinHSQLDataMan.getDbDataManager().listDraftPeiyinIds().isEmpty());
	}

	@Test
	public void longPressDeletesAPublishedDubbing() {
		// one dubbing published earlier, kept by the server
		Map<String, Object> mine = new java.util.LinkedHashMap<String, Object>(
				(Map<String, Object>) KouyuHandlers.SHARES.get(0));
		mine.put("id", 99501);
		mine.put("fromId", "u-me");
		mine.put("published", true);
		synchronized (KouyuHandlers.SHARES) {
			KouyuHandlers.SHARES.add(0, mine);
		}
		PublishPeiyinShareActivity published = Robolectric.buildActivity(PublishPeiyinShareActivity.class).setup().get();
		ListView list = (ListView) published.findViewById(R.id.xListView);
		Waits.until(() -> rows(list) == 1);
		assertEquals(99501L, ((PeiyinShare) list.getAdapter().getItem(0)).getId().longValue());

		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
		Waits.until(() -> rows(list) == 0);
		synchronized (KouyuHandlers.SHARES) {
			assertTrue(KouyuHandlers.SHARES.stream().noneMatch(share -> share.get("id").equals(99501)));
		}
	}

	private static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}
}
