/*
 * Covers the ad landing browser. TataBrowser.open starts the TataBrowser activity with the
 * destination URL and the ad's creative and bid ids: at once when a tracking script is cached in
 * PrefsStore, and only after the script fetch fails when none is cached. A fixed NativeResponse
 * supplies the ad. A third test starts TataAppService with an unknown URL and checks that the
 * service stops itself without starting any screen.
 */
package com.tormevex.sdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.tormevex.sdk.nativeads.NativeResponse;
import com.tormevex.sdk.other.PrefsStore;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Waits;


@RunWith(RobolectricTestRunner.class)
public class TataBrowserTest {

	/**
	 * A fixed ad whose getters return constants; recordImpression and handleClick are empty, so
	 * nothing is recorded or handled.
	 */
	private static final NativeResponse AD = new NativeResponse() {
		public String getTitle() { return "Oxford Phonics World - 7 day free trial"; }
		public String getSubtitle() { return "Learn to read with songs"; }
		public String getMainImageUrl() { return "http://ad-server.example/img/phonics.jpg"; }
		public String getClickDestinationUrl() { return "http://ad-server.example/landing/phonics"; }
		public String getAdUnitId() { return "radiolist-tingge-1"; }
		public String getCreativeId() { return "creative-9"; }
		public String getTataBid() { return "bid-42"; }
		public void recordImpression(View view) { }
		public void handleClick(View view) { }
	};

	@Test
	public void adLandingPageOpensAtOnceWithTheCachedTrackScript() {
		Application app = RuntimeEnvironment.getApplication();
		// with the script cached the page opens at once (the refetch of https://track.example does
		// not run under Robolectric: see the report)
		PrefsStore.getPreferences(app).edit().putString(TataBrowser.CACHE_JS_KEY, "window.tt={};").commit();
		TataBrowser.open(app, "http://ad-server.example/landing/phonics", AD);

		// No wait is needed here: with the script cached, the intent is already queued when open()
		// returns.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(TataBrowser.class.getName(), intent.getComponent().getClassName());
		// The extras carry the destination URL and AD's creative id and bid id, under
		// TataBrowser's own keys.
		assertEquals("http://ad-server.example/landing/phonics", intent.getStringExtra(TataBrowser.DESTINATION_URL_KEY));
		assertEquals("creative-9", intent.getStringExtra(TataBrowser.AD_NATIVE_CREATIVE_ID));
		assertEquals("bid-42", intent.getStringExtra(TataBrowser.AD_NATIVE_BID_ID));
		// Building the activity from that same intent must give it a browser view.
		TataBrowser browser = Robolectric.buildActivity(TataBrowser.class, intent).setup().get();
		assertNotNull(browser.mTataBrowserView);
	}

	@Test
	public void withNoCachedScriptThePageOpensOnceTheFetchFails() {
		Application app = RuntimeEnvironment.getApplication();
		// the tracking script's https host is the ad service's, which is not rebuilt: the fetch fails
		TataBrowser.open(app, "http://ad-server.example/landing/phonics", AD);
		Waits.until(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(TataBrowser.class.getName(), intent.getComponent().getClassName());
		// The failed fetch leaves the sniffer script empty, and the page is started exactly once:
		// a second started activity would show up on the next line.
		assertEquals("", TataBrowser.getSnifferJs(app));
		assertEquals(null, shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void appServiceStopsItselfAfterAnUnknownAdUrl() {
		// create().startCommand(0, 1) passes the intent with its url extra to onStartCommand, with
		// flags 0 and start id 1.
		TataAppService service = Robolectric.buildService(TataAppService.class,
				new Intent().putExtra("url", "http://ad-server.example/landing/unknown")).create().startCommand(0, 1).get();
		// Advances the main looper's clock by 100 ms without real waiting, so work the service
		// posted within that time has run before its state is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
	}
}
