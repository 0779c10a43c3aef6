/*
 * Robolectric tests that sign in with a phone account through SignIn and ask UserDataMan for that
 * account's credit history from StubServer. They check both the list passed to the callback and
 * the copy UserDataMan keeps. UserCreditItemAdapter then draws the kept list, to check how each
 * row's text is composed.
 */
package com.tormevex.etool.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;
import testsupport.SignIn;
import testsupport.Waits;

@RunWith(RobolectricTestRunner.class)
public class UserCreditItemTest {

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		// Signs out and stores an empty credit list, so no session or items from an earlier test
		// remain.
		UserDataMan.getUserDataMan().unLogin();
		UserDataMan.getUserDataMan().saveUserCreditItem(new java.util.ArrayList<UserCreditItem>());
	}

	@Test
	public void creditHistoryIsFetchedKeptAndShown() {
		SignIn.phone("13800138000", "listen123");
		// The callback may run on another thread, so the AtomicReference carries its value back to
		// the polling test thread.
		AtomicReference<Object> result = new AtomicReference<Object>();
		UserDataMan.getUserDataMan().listUserCreditItem(new HttpModuleHandleListener() {
			@Override
			public void onComplete(Object key, Object value) {
				result.set(value);
			}
		});
		// The value is null until the callback runs, and after that it is a List.
		Waits.until(() -> result.get() != null);

		assertEquals(3, ((List<?>) result.get()).size());
		// UserDataMan keeps the same three items after the fetch.
		List<UserCreditItem> kept = UserDataMan.getUserDataMan().loadUserCreditItem();
		assertEquals(3, kept.size());
		UserCreditItemAdapter adapter = new UserCreditItemAdapter(RuntimeEnvironment.getApplication(), kept);
		// The FrameLayout is only a parent for inflating the row; position 2 is the third item.
		View row = adapter.getView(2, null, new FrameLayout(RuntimeEnvironment.getApplication()));
		// The gold and silver counts are joined by two spaces in the title, and source carries the
		// item's description.
		assertEquals("获取金币2枚  获取银币3枚", ((TextView) row.findViewById(R.id.title)).getText().toString());
		assertEquals("Dictation passed: Unit 3", ((TextView) row.findViewById(R.id.source)).getText().toString());
		// a zero count is left out
		row = adapter.getView(1, null, new FrameLayout(RuntimeEnvironment.getApplication()));
		// Item 1 has only silver.
		assertEquals("获取银币10枚", ((TextView) row.findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void anAccountWithNoCreditsGetsAnEmptyHistory() {
		// This account has no credit items on the server.
		SignIn.phone("13900139000", "phonics88");
		AtomicReference<Object> result = new AtomicReference<Object>();
		UserDataMan.getUserDataMan().listUserCreditItem(new HttpModuleHandleListener() {
			@Override
			public void onComplete(Object key, Object value) {
				result.set(value);
			}
		});
		Waits.until(() -> result.get() != null);
		assertTrue(((List<?>) result.get()).isEmpty());
		// The kept list is empty as well.
		assertTrue(UserDataMan.getUserDataMan().loadUserCreditItem().isEmpty());
	}
}
