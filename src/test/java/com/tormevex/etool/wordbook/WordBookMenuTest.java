/*
 * Walks the word book menus against the stub server: the menu list and its per-menu download, the
 * menu detail with its progress line, the memorising screen, and the reset. Screens are chained
 * through next, which takes the intent the previous screen started, checks its target class and
 * builds that activity. Each step therefore sees exactly the intent the app produced. Failures
 * come from replacing one stub handler, and routes are restored after each test.
 */
package com.tormevex.etool.wordbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.AppContextHolder;
import com.tormevex.etool.R;
import com.tormevex.etool.cet.CetDataMan;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import testsupport.Waits;
import testsupport.Routes;

@RunWith(RobolectricTestRunner.class)
public class WordBookMenuTest {

	@Before
	public void setUp() throws Exception {
		AppContextHolder.setContext(RuntimeEnvironment.getApplication());
		StubServer.start();
	}

	@After
	public void restoreRoutes() {
		Routes.restore();
	}

	/** Starts the screen that from's code started last. */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		// getNextStartedActivity removes the oldest started intent, so each call consumes one;
		// when nothing was started it returns null and the next line throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Comparing class names first makes a wrong target fail with both names shown, instead of
		// building the wrong screen.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static WordBookMenuActivity openMenus() {
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		WordBookForwardHelper.toWordBookMenuActivity(home);
		return next(home, WordBookMenuActivity.class);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void menusDownloadAndOpenWithProgress() {
		WordBookMenuActivity menus = openMenus();
		ListView list = menus.findViewById(R.id.xListView);
		// the header row, then the cet4 menus only (the default level)
		Waits.until(() -> menus.mAdapter.getCount() == 2);
		assertEquals("四级核心词汇 第1组", menus.mAdapter.getItem(0).getTitle());

		// not downloaded yet: the row does not open
		list.performItemClick(null, 1, 0);
		assertEquals("请先下载单词库", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(menus).getNextStartedActivity());

		View row = menus.mAdapter.getView(0, null, list);
		View download = row.findViewById(R.id.worddownload);
		assertEquals(View.VISIBLE, download.getVisibility());
		download.performClick();
		Waits.until(() -> "成功下载3个单词".equals(ShadowToast.getTextOfLatestToast()));
		// Passing the earlier row as the convertView rebinds it, and after the three-word download
		// its download button is gone.
		assertEquals(View.GONE, menus.mAdapter.getView(0, row, list).findViewById(R.id.worddownload).getVisibility());
		assertEquals("abandon", CetDataMan.getDataMan().loadCacheMenuWords("cet4-core-1").get(0).getWord());

		list.performItemClick(null, 1, 0);
		WordBookMenuDetailActivity detail = next(menus, WordBookMenuDetailActivity.class);
		assertEquals("四级核心词汇 第1组", text(detail, R.id.title));
		// Zero of three words memorised, three being the count just downloaded.
		assertEquals("背诵了   0/3  个单词", text(detail, R.id.totalNumText));
	}

	@Test
	public void menusFailingWithNothingCachedAndFailedDownloadOnlyToast() throws Exception {
		Routes.replace("api.wordapp.example", "/appapi/api.s", "QueryWordMenusHandler", request -> {
			throw new IllegalStateException("down");
		});
		WordBookMenuActivity menus = openMenus();
		Waits.until(() -> "加载词库失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, menus.mAdapter.getCount());

		// Routes are restored before the second replacement, so the menus handler works again and
		// only the menu-words download fails.
		Routes.restore();
		Routes.replace("api.wordapp.example", "/appapi/api.s", "QueryMenuWordsHandler", request -> {
			throw new IllegalStateException("down");
		});
		WordBookMenuActivity again = openMenus();
		Waits.until(() -> again.mAdapter.getCount() == 2);
		ListView list = again.findViewById(R.id.xListView);
		again.mAdapter.getView(0, null, list).findViewById(R.id.worddownload).performClick();
		Waits.until(() -> "同步词库失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		// A failed download leaves nothing cached, so the menu stays undownloaded.
		assertTrue(!CetDataMan.getDataMan().isCachedMenuWords("cet4-core-1"));
	}

	@Test
	public void memoriseAMenuThenReset() {
		CetDataMan.getDataMan().downloadMenuWords("cet4-core-1", (words, e) -> { });
		Waits.until(() -> CetDataMan.getDataMan().isCachedMenuWords("cet4-core-1"));
		WordBookMenu menu = new WordBookMenu();
		menu.setCode("cet4-core-1");
		menu.setTitle("四级核心词汇 第1组");
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		WordBookForwardHelper.toWordBookMenuDetailActivity(menu, home);
		WordBookMenuDetailActivity detail = next(home, WordBookMenuDetailActivity.class);

		detail.findViewById(R.id.wordBtn).performClick();
		WordBookMenuDetailWordsActivity group = next(detail, WordBookMenuDetailWordsActivity.class);
		assertEquals(3, ((ListView) group.findViewById(R.id.xListView)).getAdapter().getCount());
		group.findViewById(R.id.startBtn).performClick();
		WordBookRememberActivity remember = next(group, WordBookRememberActivity.class);

		assertEquals("abandon", text(remember, R.id.word));
		assertEquals(View.GONE, remember.findViewById(R.id.wordMeans).getVisibility());
		remember.findViewById(R.id.rememberedBtn).performClick();
		// The step to the next word runs after a delay on the main looper; idling it for 150 ms
		// lets that step run before the word is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
		assertEquals("ability", text(remember, R.id.word));
		// "not remembered" first shows the meaning, then moves on
		remember.findViewById(R.id.unRememberedBtn).performClick();
		assertEquals(View.VISIBLE, remember.findViewById(R.id.wordMeans).getVisibility());
		assertEquals("n. 能力；才能", text(remember, R.id.wordMeans));
		remember.findViewById(R.id.unRememberedBtn).performClick();
		// Two presses of not-remembered leave ability unmemorised, so abandon and absence are the
		// remembered pair counted below, and ability is the one word left.
		assertEquals("absence", text(remember, R.id.word));
		remember.findViewById(R.id.rememberedBtn).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
		assertEquals("已背诵完毕", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, remember.findViewById(R.id.restartBtn).getVisibility());
		assertEquals(2, CetDataMan.getDataMan().getRememberedWordsCount("cet4-core-1"));

		// back on the menu: the progress, and only the word not remembered is left to learn
		assertEquals(1, CetDataMan.getDataMan().generateUnRememberedWords("cet4-core-1").size());
		// A fresh detail built from the same intent reads the stored progress, since the existing
		// screen was created before memorising.
		detail = Robolectric.buildActivity(WordBookMenuDetailActivity.class, detail.getIntent()).setup().get();
		assertEquals("背诵了   2/3  个单词", text(detail, R.id.totalNumText));
		detail.findViewById(R.id.resetBtn).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.okBtn).performClick();
		// Confirming the reset dialog updates this same detail screen back to zero of three.
		assertEquals("背诵了   0/3  个单词", text(detail, R.id.totalNumText));
	}

	@Test
	public void memorisingWithNoWordsClosesAtOnce() {
		WordBookMenu menu = new WordBookMenu();
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		// The menu has no code or title set, so the memorising screen it starts finds nothing to
		// memorise.
		WordBookRememberActivity.open(menu, home);
		// finish() in onCreate: Android then skips onStart/onResume, so only create it
		WordBookRememberActivity remember = Robolectric.buildActivity(WordBookRememberActivity.class,
				shadowOf(home).getNextStartedActivity()).create().get();
		assertEquals("暂无可背单词", ShadowToast.getTextOfLatestToast());
		// isFinishing shows that finish was called during create.
		assertTrue(remember.isFinishing());
	}
}
