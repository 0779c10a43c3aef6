/*
 * Checks the auto-close timer: choosing a row in the timer dialog saves the choice and a close
 * point, and isShouldClose is true only just after that point.
 */
package com.tormevex.etool.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.tormevex.etool.R;
import com.tormevex.etool.common.dta.SuperDataMan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TimerSettingUtilsTest {

	/**
	 * Opens the dialog and clicks a row of its operateList; the choice is saved straight into
	 * SystemSettingDataMan.
	 */
	private static void choose(Activity activity, int row) {
		TimerSettingUtils.showTimerSettingDialog(activity);
		ListView rows = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.operateList);
		shadowOf(rows).performItemClick(row);
	}

	@Test
	public void chosenTimeIsKeptAndCloseComesOnlyAtItsPoint() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SystemSettingDataMan timer = SystemSettingDataMan.getDataMan();

		choose(activity, 2);
		assertEquals(2, timer.getTimerSettingTime());
		// The first field may read 14 or 15, so a tick between saving and reading does not fail
		// the match.
		assertTrue(timer.getSettingCloseTime().matches("1[45]:\\d\\d后关闭"));
		assertFalse(timer.isShouldClose());

		// the point has just passed: close now; 10 s later it no longer counts
		SuperDataMan.savePref("timer_setting_time_point", System.currentTimeMillis() - 1000);
		assertTrue(timer.isShouldClose());
		SuperDataMan.savePref("timer_setting_time_point", System.currentTimeMillis() - 11000);
		assertFalse(timer.isShouldClose());

		// Row 0 turns the timer off: no close text and never due.
		choose(activity, 0);
		assertEquals(0, timer.getTimerSettingTime());
		assertNull(timer.getSettingCloseTime());
		assertFalse(timer.isShouldClose());
	}
}
