/*
 * Checks the static link router with a bare activity. A web link opens the in-app browser with its
 * url, and a Friend link opens a person's circle page with the id as a string. A non-numeric id
 * starts nothing, and so does radio when support is off, which also shows a toast.
 */
package com.tormevex.etool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.tormevex.etool.quanzi.QuanziIndexActivity;
import com.tormevex.etool.quanzi.SocialMsgTabActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LinkRouterTest {

	@After
	public void radioBackOn() {
		// isSupportRadio is static and shared by every test in the process, so it is switched back
		// on after each test.
		SocialMsgTabActivity.isSupportRadio = true;
	}

	@Test
	public void linksOpenTheirScreenOrNothing() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		LinkRouter.openWebBrowser(activity, "http://www.example/news/1", "News");
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebBrowserActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://www.example/news/1", web.getStringExtra("url"));

		LinkRouter.openByTypeAndId("12", "Friend", activity);
		Intent person = shadowOf(activity).getNextStartedActivity();
		assertEquals(QuanziIndexActivity.class.getName(), person.getComponent().getClassName());
		assertEquals("12", person.getStringExtra("userId"));

		// a non-numeric id opens nothing; radio opens nothing when the app does not support it
		LinkRouter.openByTypeAndId("x12", "person", activity);
		SocialMsgTabActivity.isSupportRadio = false;
		LinkRouter.openByTypeAndId("5", "radio", activity);
		// One null check covers both calls, because neither may leave an intent in the queue.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("不支持打开电台，请下载示例应用", ShadowToast.getTextOfLatestToast());
	}
}
