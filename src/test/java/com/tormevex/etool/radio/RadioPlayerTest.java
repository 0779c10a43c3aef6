/*
 * Exercises the radio player against the stub server. It covers opening stations by id, the play
 * status, toggling a favourite stored in preferences, stepping back and forth through the stations
 * heard, the history screen, and an unknown id. openStation builds both the player activity and
 * the service it starts, and it records their teardown in started. tearDown then destroys them,
 * releases RadioMgr and drains the main looper before the next test.
 */
package com.tormevex.etool.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.TextView;

import com.tormevex.etool.AppContextHolder;
import com.tormevex.etool.R;
import com.tormevex.etool.common.dta.SuperDataMan;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import testsupport.Waits;

@RunWith(RobolectricTestRunner.class)
public class RadioPlayerTest {

	private Activity host;
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		AppContextHolder.setContext(app);
		StubServer.start();
		// a live stream tells its player how much it has buffered while it is prepared, and the
		// screen's stall check rebuilds one that tells nothing; Robolectric's player is told here
		ShadowMediaPlayer.setCreateListener((player, shadow) -> created.set(player));
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			buffered(created.get());
			// A duration of one hour in milliseconds (3,600,000) and a preparation delay of 0, so
			// prepare completes at once.
			return new ShadowMediaPlayer.MediaInfo(3600000, 0);
		});
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static final ThreadLocal<MediaPlayer> created = new ThreadLocal<MediaPlayer>();

	/**
	 * Reaches the private listener field of the platform MediaPlayer and reports 100 percent
	 * buffered. If the field is missing or unreadable, the test fails with an AssertionError.
	 */
	private static void buffered(MediaPlayer player) {
		try {
			Field field = MediaPlayer.class.getDeclaredField("mOnBufferingUpdateListener");
			field.setAccessible(true);
			((MediaPlayer.OnBufferingUpdateListener) field.get(player)).onBufferingUpdate(player, 100);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Screens and services this test started: destroyed afterwards, so no timer posts into the next test. */
	private final List<Runnable> started = new ArrayList<Runnable>();

	@After
	public void tearDown() {
		// Destroys screens and services in the order they were opened. It then releases the shared
		// player and idles the looper, so posted work runs now instead of during the next test.
		started.forEach(Runnable::run);
		RadioMgr.release();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens a station by id as the app's lists and pushes do, and starts its player screen and service. */
	private RadioNewBrowserActivity openStation(long id) {
		RadioBrowserActivity.openById(id, host);
		// openById starts the screen asynchronously, so the test waits until an intent has been
		// started.
		Waits.until(() -> shadowOf(host).peekNextStartedActivity() != null);
		ActivityController<RadioNewBrowserActivity> player = Robolectric.buildActivity(RadioNewBrowserActivity.class,
				shadowOf(host).getNextStartedActivity()).setup();
		started.add(player::destroy);
		// The player screen may or may not start the service. When it does, the service is created
		// and given one start command with flags 0 and start id 1.
		Intent service = shadowOf(app).getNextStartedService();
		if (service != null) {
			ServiceController<RadioPlayService> controller = Robolectric.buildService(RadioPlayService.class, service)
					.create().startCommand(0, 1);
			started.add(controller::destroy);
		}
		return player.get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void stationPlaysAndIsFavouritedAndWalkedThroughHistory() {
		// Opening three stations in turn records them in the history in this order.
		openStation(201);
		openStation(203);
		RadioNewBrowserActivity player = openStation(202);
		assertEquals("VOA Learning English", text(player, R.id.title));
		assertEquals("Slow, clear American English", text(player, R.id.desc));
		Waits.until(RadioMgr::isPlaying);
		Waits.until(() -> "播放正在进行".equals(text(player, R.id.playStatus)));

		// The favourite button toggles: the first click adds id 202 to the stored favourites and
		// shows a toast, and the second click removes it.
		player.findViewById(R.id.favorBtn).performClick();
		assertEquals("已添加到我的电台", ShadowToast.getTextOfLatestToast());
		assertTrue(SuperDataMan.getPref("radio_article_favor", "").contains("202"));
		player.findViewById(R.id.favorBtn).performClick();
		assertFalse(SuperDataMan.getPref("radio_article_favor", "").contains("202"));

		// history order 201, 203, 202: prev of 202 is 203, and from 203 next is 202 again
		player.findViewById(R.id.prevBtn).performClick();
		assertEquals("Classic FM", text(player, R.id.title));
		player.findViewById(R.id.prevBtn).performClick();
		assertEquals("BBC World Service", text(player, R.id.title));
		player.findViewById(R.id.nextBtn).performClick();
		assertEquals("Classic FM", text(player, R.id.title));

		player.findViewById(R.id.historyBtn).performClick();
		Intent history = shadowOf(player).getNextStartedActivity();
		assertEquals(RadioHistoryAc.class.getName(), history.getComponent().getClassName());
		RadioHistoryAc heard = Robolectric.buildActivity(RadioHistoryAc.class, history).setup().get();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < heard.adapter.getCount(); i++) {
			titles.add(heard.adapter.getItem(i).getName());
		}
		// The order of the history screen is not asserted, so the titles are sorted before
		// comparing; all three opened stations must appear.
		titles.sort(null);
		assertEquals("[BBC World Service, Classic FM, VOA Learning English]", titles.toString());
	}

	@Test
	public void unknownStation() {
		// The stub server does not serve id 999, so a toast appears and no screen starts.
		RadioBrowserActivity.openById(999L, host);
		Waits.until(() -> "无法获取电台".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, shadowOf(host).getNextStartedActivity());
	}
}
