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

		detail.findViewById(R.id.saveBtn).performClick();
		assertTrue(SuperDataMan.getPref("peiyin_favors", "").contains("9001"));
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
}
