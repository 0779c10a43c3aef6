/*
 * Drives the settings screen against the stub server. The installed version code is forced to 23
 * so the server's update counts as newer. The test then waits for the update check, reads the
 * shown text and dialog, flips the first toggle and opens the feedback screen.
 */
package com.calmetra.tingge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.tormevex.etool.common.dta.SuperDataMan;
import com.tormevex.etool.settings.FeedToMeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;
import testsupport.Waits;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	@Before
	public void setUp() throws Exception {
		StubServer.start();
	}

	@Test
	public void settingsCheckTheUpdateStoreTogglesAndOpenFeedback() {
		PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
		// This PackageInfo is the one the shadow package manager hands out, so the change must
		// come before buildActivity for the activity to see it.
		info.versionCode = 23;
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

		// The update check runs asynchronously, so the text is read only once latestUpdate has
		// been set.
		Waits.until(() -> settings.latestUpdate != null);
		assertEquals("发现新版本2.4.0", ((TextView) settings.findViewById(R.id.updateInfo)).getText().toString());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());

		settings.findViewById(R.id.togg1).performClick();
		// The assertion follows the click with no wait, so the toggle writes its preference during
		// the click.
		assertTrue(SuperDataMan.getPref(SuperDataMan.SETTING_2G, false));

		settings.findViewById(R.id.toAdviceBtn).performClick();
		assertEquals(FeedToMeActivity.class.getName(),
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}
}
