/*
 * Checks the splash activity's timing while Robolectric's main looper is advanced by hand: nothing
 * has started at 900 ms, and by 1100 ms the home activity has been started and the splash is
 * finishing.
 */
package com.calmetra.tingge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() throws Exception {
		StubServer.start();
	}

	@Test
	public void splashHandsOverToHomeAfterOneSecond() {
		MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
		assertNull(shadowOf(splash).getNextStartedActivity());

		// 900 + 200 = 1100 ms passes the one-second mark, so the hand-over to home must have run
		// by now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(Tabhome.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}
}
