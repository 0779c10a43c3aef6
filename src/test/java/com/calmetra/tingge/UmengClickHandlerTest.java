/*
 * Tests what tapping a push message does. tap builds a message whose newsid extra is a bare id or
 * an id and a type joined by "#", and hands it to the click handler. A well-formed newsid starts
 * the home screen and the content for that id and type, and a malformed one starts only the splash
 * activity. A listening article may open after a cache look-up, so that test moves every started
 * intent into a list and searches it instead of relying on their order.
 */
package com.calmetra.tingge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tormevex.etool.listen.ListenActicle;
import com.tormevex.etool.listen.ListenDataMan;
import com.tormevex.etool.listen.ListenerPowerBrowser;
import com.tormevex.etool.quanzi.QuanziIndexActivity;
import com.umeng.message.entity.UMessage;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import stubserver.StubServer;
import testsupport.Waits;

@RunWith(RobolectricTestRunner.class)
public class UmengClickHandlerTest {

	private final XiaoYouApplication app = (XiaoYouApplication) RuntimeEnvironment.getApplication();
	private final ShadowApplication shadowApp = shadowOf(app);

	@Before
	public void noHomeScreenRunning() throws Exception {
		StubServer.start();
		// A home instance left by another test in the process is destroyed, so each tap here
		// starts with no home screen running.
		if (Tabhome.getInstance() != null) {
			Tabhome.getInstance().onDestroy();
		}
	}

	private void tap(String newsid) {
		UMessage msg = new UMessage();
		msg.extra = new HashMap<String, String>();
		msg.extra.put("newsid", newsid);
		new UmengClickHandler(app).launchApp(app, msg);
	}

	private String nextScreen() {
		// Takes the next intent off the queue, so each call moves one screen on and fails on an
		// empty queue.
		return shadowApp.getNextStartedActivity().getComponent().getClassName();
	}

	/** The screens started so far, in any order: the content may open after a look-up. */
	private final java.util.List<Intent> started = new java.util.ArrayList<Intent>();

	private Intent startedScreen(Class<?> screen) {
		// Every pending intent is moved into started, so intents taken by an earlier call can
		// still be found until started is cleared.
		for (Intent intent = shadowApp.getNextStartedActivity(); intent != null; intent = shadowApp.getNextStartedActivity()) {
			started.add(intent);
		}
		for (Intent intent : started) {
			if (intent.getComponent().getClassName().equals(screen.getName())) {
				return intent;
			}
		}
		// Null means no started screen matched, and the wait on the line that calls it keeps
		// polling.
		return null;
	}

	@Test
	public void newsidOpensHomeAndThenTheContentOfItsType() {
		ListenActicle article = new ListenActicle();
		article.setId(3999L);
		article.setTitle("How Sleep Shapes Memory");
		article.setContent("PHA+U2xlZXAgaGVscHMgdGhlIGJyYWluLjwvcD4=");
		// a copy left by an earlier run would end the wait below while the new one is being written
		new java.io.File(ListenDataMan.getFile("listen_3999.txt")).delete();
		ListenDataMan.getListenDataMan().saveCacheListenActicle(article);
		// The cache is written asynchronously, so the wait ends only once the saved copy has the
		// same content.
		Waits.until(() -> {
			ListenActicle cached = ListenDataMan.getListenDataMan().getCacheListenActicle(3999L);
			return cached != null && article.getContent().equals(cached.getContent());
		});

		// the home screen, then the content over it
		tap("3999");
		Waits.until(() -> startedScreen(ListenerPowerBrowser.class) != null);
		Intent listen = startedScreen(ListenerPowerBrowser.class);
		assertEquals("How Sleep Shapes Memory", ((ListenActicle) listen.getSerializableExtra("la")).getTitle());
		assertEquals(true, startedScreen(Tabhome.class) != null);
		// Cleared so intents from this tap can't answer look-ups for the next one.
		started.clear();

		tap("12#person");
		// For a person link the content is queued before home, so the order is checked strictly
		// here.
		Intent person = shadowApp.getNextStartedActivity();
		assertEquals(QuanziIndexActivity.class.getName(), person.getComponent().getClassName());
		assertEquals("12", person.getStringExtra("userId"));
		assertEquals(Tabhome.class.getName(), nextScreen());
	}

	@Test
	public void malformedNewsidJustStartsTheApp() {
		// A non-numeric id and an empty type each fall back to a plain start of the app.
		tap("abc#read");
		assertEquals(MainActivity.class.getName(), nextScreen());

		tap("5#");
		assertEquals(MainActivity.class.getName(), nextScreen());
	}
}
