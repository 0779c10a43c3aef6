/*
 * Exercises the message inbox screen against the stub server and the local message store. setUp
 * signs out and empties MsgSQLDataMan, because that store is shared by every test in the process.
 * The tests then sign in by phone, wait for the screen's items to load, and act on row views built
 * straight from the list adapter. They cover listing, liking and unliking, deletion through the
 * long-press confirmation dialog, the empty state with nobody signed in, and tapping a row to open
 * the article or note it refers to.
 */
package com.tormevex.etool.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.baike.BaikeActicle;
import com.tormevex.etool.baike.BaikeDetailActivity;
import com.tormevex.etool.comment.CommentDataMan;
import com.tormevex.etool.listen.ListenActicle;
import com.tormevex.etool.user.UserDataMan;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ReadHandlers;
import stubserver.StubServer;
import testsupport.SignIn;
import testsupport.Waits;

@RunWith(RobolectricTestRunner.class)
public class MsgListActivityTest {

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		UserDataMan.getUserDataMan().unLogin();
		// the store is a process-wide singleton: start each test with an empty inbox
		for (Msg msg : MsgSQLDataMan.getDbDataManager().listMsg(0, 400)) {
			MsgSQLDataMan.getDbDataManager().deleteMsgByUpdateTime(msg.getUpdateTime());
		}
	}

	/**
	 * Passing a null convertView makes the adapter inflate and bind a fresh row each time, so two
	 * calls for the same position return different views.
	 */
	private static View row(MsgListActivity activity, int position) {
		ListView list = activity.findViewById(R.id.xListView);
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void inboxListsTheSignedInUsersMessagesLikesAndDeletes() {
		SignIn.phone("13800138000", "listen123");
		MsgListActivity activity = Robolectric.buildActivity(MsgListActivity.class).setup().get();
		// Items are filled from the server asynchronously after setup, so the test waits for both
		// expected messages.
		Waits.until(() -> activity.items.size() == 2);

		List<Msg> stored = MsgSQLDataMan.getDbDataManager().listMsg(0, 400);
		assertEquals(2, stored.size());
		TextView title = row(activity, 0).findViewById(R.id.title);
		assertTrue(title.getText().toString(), title.getText().toString().contains("Amy Lin liked your comment"));

		View zan = row(activity, 0).findViewById(R.id.zanImage);
		// The message id in string form is the key used both by CommentDataMan.hasUpped and by the
		// server's UPS set.
		String id = String.valueOf(activity.items.get(0).getId());
		// The first click records a like both locally and on the server. The second click on the
		// same view removes it again from both.
		zan.performClick();
		Waits.until(() -> CommentDataMan.getDataMan().hasUpped(id));
		// likes go to the comment server (ReadHandlers)
		Waits.until(() -> ReadHandlers.UPS.contains(id));
		zan.performClick();
		Waits.until(() -> !ReadHandlers.UPS.contains(id));
		assertFalse(CommentDataMan.getDataMan().hasUpped(id));

		ListView list = activity.findViewById(R.id.xListView);
		// The long-press listener is called directly with position 0 and id 0, which is the path
		// that shows the delete confirmation.
		list.getOnItemLongClickListener().onItemLongClick(list, row(activity, 0), 0, 0);
		Dialog confirm = ShadowDialog.getLatestDialog();
		// Deletion removes the item from the screen list and from the store right after the click,
		// with no wait.
		confirm.findViewById(R.id.okBtn).performClick();
		assertEquals(1, activity.items.size());
		stored = MsgSQLDataMan.getDbDataManager().listMsg(0, 400);
		assertEquals(1, stored.size());
		// Only message 501 remains, which confirms that the first row was the one deleted.
		assertEquals(Long.valueOf(501), stored.get(0).getId());
	}

	@Test
	public void withNobodySignedInTheInboxStaysEmpty() {
		MsgListActivity activity = Robolectric.buildActivity(MsgListActivity.class).setup().get();
		// With no user the screen shows its empty-list text at once and never fills items.
		assertEquals("当前列表没有内容", ((TextView) activity.findViewById(R.id.desc)).getText().toString());
		assertTrue(activity.items.isEmpty());
	}

	@Test
	public void aTappedMessageOpensWhatItIsAbout() {
		SignIn.phone("13800138000", "listen123");
		MsgListActivity activity = Robolectric.buildActivity(MsgListActivity.class).setup().get();
		Waits.until(() -> activity.items.size() == 2);

		// the like on a comment of the listening article 88
		row(activity, 0).performClick();
		Intent[] opened = new Intent[1];
		// A lambda may not assign a local variable, so a one-element array holds the intent that
		// the poll finds.
		Waits.until(() -> (opened[0] = shadowOf(activity).getNextStartedActivity()) != null);
		assertEquals("VOA Slow English: Friendship", ((ListenActicle) opened[0].getSerializableExtra("la")).getTitle());

		// the reply to the note 3101, a baike article
		row(activity, 1).performClick();
		Waits.until(() -> (opened[0] = shadowOf(activity).getNextStartedActivity()) != null);
		assertEquals(BaikeDetailActivity.class.getName(), opened[0].getComponent().getClassName());
		assertEquals("Don't take your friends for granted.", ((BaikeActicle) opened[0].getSerializableExtra("news")).getContent());
	}
}
