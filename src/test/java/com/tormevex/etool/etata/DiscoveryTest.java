/*
 * Drives two discovery screens under Robolectric against StubServer, which setUp starts before
 * each test. The first test hosts TataDiscoveryFragment and waits for its tips to load. It checks
 * their texts, the cached tips pref and the hidden ad button, then clicks a tip and the video
 * button and reads the started intents back from the activity's shadow. The second test builds
 * TataAppActivity, waits for its two app rows, and clicks them in three states: not installed
 * behind a confirm dialog, a landing page, and installed once the shadow package manager knows the
 * package and its launcher activity.
 */
package com.tormevex.etool.etata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.WebBrowserActivity;
import com.tormevex.etool.common.dta.SuperDataMan;
import com.tormevex.etool.listen.ListenActicle;
import com.tormevex.etool.listen.ListenDataMan;
import com.tormevex.etool.listen.ListenerPowerBrowser;
import com.tormevex.etool.video.index.VideoTopActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.CoreHandlers;
import stubserver.StubServer;
import testsupport.Waits;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {

	@Before
	public void setUp() throws Exception {
		StubServer.start();
	}

	@Test
	public void discoveryHubShowsTipsOpensTheirTargetsAndKeepsTheAdSlotHiddenWithoutAnAd() {
		// the ad config names a discovery slot; the ad SDK's stand-in fills none
		SuperDataMan.savePref("tata_ad_configs", "[{\"name\":\"discovery-tingge-1\",\"pos\":\"2\"}]");
		TataDiscoveryFragment fragment = new TataDiscoveryFragment();
		Activity activity = CollectionsTest.host(fragment);
		fragment.setUserVisibleHint(true);
		TextView listenTip = (TextView) activity.findViewById(R.id.tingliNumText);
		// Only the first tip is awaited; the other tip texts are read at once after it, so the
		// test assumes they are all set in the same pass.
		Waits.until(() -> "New: BBC coffee talk".equals(listenTip.getText().toString()));
		assertEquals("24h English radio", ((TextView) activity.findViewById(R.id.diantaiNumText)).getText().toString());
		assertEquals("TED talks this week", ((TextView) activity.findViewById(R.id.videoNumText)).getText().toString());
		// The pref holds the whole tip list, including a tip that no view here shows, so this
		// proves the reply was cached as well as displayed.
		assertTrue(SuperDataMan.getPref("tata_discovery_tips", "").contains("Graded reader"));
		// The pref saved above names a slot at pos 2, yet the button stays GONE because no ad is
		// filled for that slot.
		assertEquals(View.GONE, activity.findViewById(R.id.adBtn).getVisibility());

		// only a tip of clickType 1 is clickable
		assertTrue(listenTip.hasOnClickListeners());
		assertFalse(activity.findViewById(R.id.diantaiNumText).hasOnClickListeners());

		// the listen tip opens its article, which the listen browser asks the listen server for
		// (unless an earlier run left it in the on-disk article cache)
		new java.io.File(ListenDataMan.getFile("listen_3104.txt")).delete();
		listenTip.performClick();
		Intent[] opened = new Intent[1];
		// The one-element array lets the lambda hand the intent out, since a lambda may only
		// capture effectively final locals; getNextStartedActivity removes the intent from the
		// queue, so it is read exactly once.
		Waits.until(() -> (opened[0] = shadowOf(activity).getNextStartedActivity()) != null);
		assertEquals(ListenerPowerBrowser.class.getName(), opened[0].getComponent().getClassName());
		// The article travels as the serializable extra "la", and its title differs from the tip's
		// text, so the right article was resolved.
		assertEquals("BBC 6 Minute English: Coffee", ((ListenActicle) opened[0].getSerializableExtra("la")).getTitle());

		// No wait is used here, so the video button must start VideoTopActivity synchronously on
		// click.
		activity.findViewById(R.id.shipinBtn).performClick();
		assertEquals(VideoTopActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void makersAppsLaunchAnInstalledOneAskBeforeADownloadOrOpenTheLandingPage() {
		Activity activity = Robolectric.buildActivity(TataAppActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.xListView);
		// Exactly two rows are expected; the pref check after it shows the list was cached too.
		Waits.until(() -> list.getAdapter().getCount() == 2);
		assertTrue(SuperDataMan.getPref("tata_family_app", "").contains("Word Master"));

		// not installed, clickType 1: a confirm dialog, and the download is reported on OK
		int reports = CoreHandlers.MONITOR_REPORTS.size();
		// Row 0 is Word Master, not yet installed and of clickType 1, so a dialog appears instead
		// of an intent.
		list.performItemClick(null, 0, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("你确定要下载Word Master吗?", ((TextView) dialog.findViewById(R.id.subtitleText)).getText().toString());
		dialog.findViewById(R.id.okBtn).performClick();
		// the rows' impressions are reported too, in any order
		Waits.until(() -> {
			// The list is locked while scanned because the server thread may append to it at the
			// same time.
			synchronized (CoreHandlers.MONITOR_REPORTS) {
				for (int i = reports; i < CoreHandlers.MONITOR_REPORTS.size(); i++) {
					// Element 0 of each report is its event name; impression reports can sit
					// before or after the download, so the whole new tail is searched.
					if ("tata-app-download".equals(CoreHandlers.MONITOR_REPORTS.get(i)[0])) {
						return true;
					}
				}
			}
			return false;
		});

		// clickType 0: the landing page in the app's browser
		list.performItemClick(null, 1, 1);
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebBrowserActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://api.example/apps/speakdaily.html", web.getStringExtra("url"));

		// installed: launched
		PackageInfo info = new PackageInfo();
		info.packageName = "com.calmetra.wordmaster";
		shadowOf(activity.getPackageManager()).installPackage(info);
		ComponentName launcher = new ComponentName("com.calmetra.wordmaster", "com.calmetra.wordmaster.Main");
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(launcher);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(launcher, filter);
		// The same row 0 is clicked again; now that it is installed, it starts the launcher
		// component directly with no dialog.
		list.performItemClick(null, 0, 0);
		assertEquals(launcher, shadowOf(activity).getNextStartedActivity().getComponent());
	}
}
