/*
 * Tests account registration and password reset against the local StubServer. Screens are reached
 * as a user would reach them: ThirdLoginActivity is built, a button is clicked, and the started
 * intent is checked before the screen is built from it. UserHandlers keeps SENT_CODES and ACCOUNTS
 * keyed by phone number, so tests read the code that was sent and check the stored accounts.
 * RegisterActivity.lastSendTime is a static value, reset in setUp so an earlier test's send cannot
 * block the first send. Every controller is kept and destroyed in tearDown.
 */
package com.tormevex.etool.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.tormevex.etool.R;

import java.util.ArrayList;
import java.util.List;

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
public class RegisterActivityTest {

	/**
	 * Every controller built here is recorded, so tearDown can destroy both the login screen and
	 * the screen it opened.
	 */
	private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		// Zero means no code has been sent yet, so the first send in each test is never refused as
		// too early.
		RegisterActivity.lastSendTime = 0;
	}

	@After
	public void tearDown() {
		for (ActivityController<?> controller : controllers) {
			controller.destroy();
		}
		// Drained after the destroys, so posted work ends inside this test.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the sign-in screen, taps the given button and opens the screen it starts. */
	private <T extends Activity> T openFromLogin(int button, Class<T> type) {
		ActivityController<ThirdLoginActivity> login = Robolectric.buildActivity(ThirdLoginActivity.class).setup();
		controllers.add(login);
		login.get().findViewById(button).performClick();
		Intent intent = shadowOf(login.get()).getNextStartedActivity();
		// Fails fast if the button opens a different screen than the test expects.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		controllers.add(controller);
		return controller.get();
	}

	private static void set(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	private static void sendCode(Activity activity, String mobile) {
		set(activity, R.id.mobileText, mobile);
		// The success toast shows that the request returned and the code is in SENT_CODES.
		activity.findViewById(R.id.validSendBtn).performClick();
		Waits.until(() -> "发送验证码成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void registerWithTheSmsCodeCreatesTheAccount() {
		RegisterActivity activity = openFromLogin(R.id.regBtn, RegisterActivity.class);
		sendCode(activity, "13700137000");
		set(activity, R.id.nameText, "Grace Liu");
		set(activity, R.id.passwdText, "spelling1");
		set(activity, R.id.validText, UserHandlers.SENT_CODES.get("13700137000"));
		// The code typed here was read from SENT_CODES under the same number the send used.
		activity.findViewById(R.id.sendBtn).performClick();
		Waits.until(activity::isFinishing);

		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		// Accounts are keyed by phone number and hold the name and password as sent.
		assertEquals("Grace Liu", UserHandlers.ACCOUNTS.get("13700137000").get("name"));
		assertEquals("spelling1", UserHandlers.ACCOUNTS.get("13700137000").get("passwd"));
	}

	@Test
	public void resetPasswordWithTheSmsCode() {
		UpdatePwdActivity activity = openFromLogin(R.id.forgetBtn, UpdatePwdActivity.class);
		sendCode(activity, "13800138000");
		set(activity, R.id.passwdText, "newpass99");
		set(activity, R.id.validText, UserHandlers.SENT_CODES.get("13800138000"));
		activity.findViewById(R.id.sendBtn).performClick();
		Waits.until(activity::isFinishing);

		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// The reset rewrites the stored password of an existing account.
		assertEquals("newpass99", UserHandlers.ACCOUNTS.get("13800138000").get("passwd"));
		// the seed account's password, which the other tests sign in with
		UserHandlers.ACCOUNTS.get("13800138000").put("passwd", "listen123");
	}

	@Test
	public void shortPhoneWrongCodeAndEarlyResendAreRefused() {
		RegisterActivity activity = openFromLogin(R.id.regBtn, RegisterActivity.class);
		set(activity, R.id.mobileText, "1370013700");
		// A 10-digit number is refused before any request, so no code is stored for it.
		activity.findViewById(R.id.validSendBtn).performClick();
		assertEquals("请输入正确的手机号码!", ShadowToast.getTextOfLatestToast());
		assertNull(UserHandlers.SENT_CODES.get("1370013700"));

		sendCode(activity, "13700137000");
		// A second send right after a successful one is refused by the lastSendTime check.
		activity.findViewById(R.id.validSendBtn).performClick();
		assertEquals("如果没收到，请稍等", ShadowToast.getTextOfLatestToast());

		set(activity, R.id.nameText, "Grace Liu");
		set(activity, R.id.passwdText, "spelling1");
		// Whichever of "1234" and "4321" differs from the real code is typed, so the entry is
		// wrong whatever code was sent.
		String code = UserHandlers.SENT_CODES.get("13700137000");
		set(activity, R.id.validText, code.equals("1234") ? "4321" : "1234");
		activity.findViewById(R.id.sendBtn).performClick();
		Waits.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A wrong code keeps the screen open and creates no account.
		assertFalse(activity.isFinishing());
		assertNull(UserHandlers.ACCOUNTS.get("13700137000"));
	}
}
