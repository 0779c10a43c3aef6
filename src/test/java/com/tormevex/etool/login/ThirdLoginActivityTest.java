/*
 * Drives the sign-in screen under Robolectric against the stub server. It checks four cases: phone
 * sign-in stores the user in the UserDataMan singleton and registers it in UserHandlers.LOGINS;
 * blank or wrong credentials leave nobody signed in; anonymous sign-in uses a device-based open
 * id; and the third-party buttons end with a toast when their clients are absent. Every test opens
 * the screen through open(), which keeps the controller that tearDown destroys. Sign-ins recorded
 * on the server persist from one test to the next, so assertions look up entries by key instead of
 * counting them.
 */
package com.tormevex.etool.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.tormevex.etool.R;
import com.tormevex.etool.user.User;
import com.tormevex.etool.user.UserDataMan;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import stubserver.UserHandlers;
import testsupport.Waits;

@RunWith(RobolectricTestRunner.class)
public class ThirdLoginActivityTest {

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		// The user lives in a process-wide singleton, so a sign-in from an earlier test would
		// otherwise still be present and getUser() would not be null.
		UserDataMan.getUserDataMan().unLogin();
	}

	/**
	 * Set by open() and read by tearDown. Every test must call open() first, or destroy() runs on
	 * null.
	 */
	private ActivityController<ThirdLoginActivity> controller;

	private ThirdLoginActivity open() {
		// setup() takes the activity through create, start and resume, so its views can be found
		// and clicked at once.
		controller = Robolectric.buildActivity(ThirdLoginActivity.class).setup();
		return controller.get();
	}

	/** Stops the screen's once-a-second EventBus tick, and lets the last one through, before the next test. */
	@After
	public void tearDown() {
		controller.destroy();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The click runs synchronously. Toasts from checks made before any request can be asserted
	 * straight away, while outcomes that need a server reply must be polled with Waits.until.
	 */
	private void type(ThirdLoginActivity activity, String mobile, String passwd) {
		((EditText) activity.findViewById(R.id.mobileText)).setText(mobile);
		((EditText) activity.findViewById(R.id.passwdText)).setText(passwd);
		activity.findViewById(R.id.sendBtn).performClick();
	}

	@Test
	public void phoneSignInStoresTheUserAndConfirmsItWithTheServer() {
		ThirdLoginActivity activity = open();
		type(activity, "13800138000", "listen123");
		// The screen finishes only after a successful sign-in, so this wait doubles as the success
		// signal.
		Waits.until(activity::isFinishing);

		User user = UserDataMan.getUserDataMan().getUser();
		assertEquals("tata:1001", user.getOpenId());
		assertEquals("Lily Chen", user.getNickname());
		assertEquals("tata", user.getLoginType());
		assertEquals("Lily Chen", UserHandlers.LOGINS.get("tata:1001").get("nickname"));
		assertEquals("登录成功!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wrongPasswordOrEmptyFieldsSignNobodyIn() {
		ThirdLoginActivity activity = open();
		// the server's sign-ins so far (earlier tests' stay)
		java.util.Map<String, ?> signedIn = new java.util.HashMap<String, Object>(UserHandlers.LOGINS);
		// A password of spaces alone counts as empty. The toast is asserted with no wait after the
		// click.
		type(activity, "13800138000", "   ");
		assertEquals("用户名和 密码不能为空!", ShadowToast.getTextOfLatestToast());

		type(activity, "13800138000", "listen124");
		// A wrong password needs a server round trip, so the test polls for the toast instead of
		// reading it at once.
		Waits.until(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(UserDataMan.getUserDataMan().getUser());
		assertEquals(signedIn, UserHandlers.LOGINS);
		assertFalse(activity.isFinishing());
	}

	@Test
	public void anonymousSignInUsesTheDeviceIdentity() {
		ThirdLoginActivity activity = open();
		activity.findViewById(R.id.defaultBtn).performClick();
		Waits.until(activity::isFinishing);

		String openId = UserDataMan.getUserDataMan().getUser().getOpenId();
		// The open id itself is the failure message, so a broken prefix shows the actual value.
		assertTrue(openId, openId.startsWith("imei:") || openId.startsWith("auid:"));
		assertEquals("匿名", UserHandlers.LOGINS.get(openId).get("nickname"));
	}

	@Test
	public void thirdPartyButtonsWithoutTheirClientsEndInTheFailurePath() {
		ThirdLoginActivity activity = open();
		activity.findViewById(R.id.weixinBtn).performClick();
		// Each button's toast is asserted right after its click, so the failure path is taken
		// synchronously on the click.
		assertEquals("您没有安装微信，请安装微信之后再登陆", ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.qqBtn).performClick();
		assertEquals("请安装qq再登陆", ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.weiboBtn).performClick();
		assertEquals("请安装新浪微博客户端以后，再使用新浪微博登录", ShadowToast.getTextOfLatestToast());
		assertNull(UserDataMan.getUserDataMan().getUser());
	}
}
