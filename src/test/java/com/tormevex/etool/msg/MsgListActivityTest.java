package com.tormevex.etool.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.comment.CommentDataMan;
import com.tormevex.etool.user.UserDataMan;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ReadHandlers;
import stubserver.StubServer;
import stubserver.UserHandlers;
import testsupport.SignIn;
import testsupport.Waits;

@RunWith(RobolectricTestRunner.class)
public class MsgListActivityTest {

	private final Map<String, Boolean> liked = new ConcurrentHashMap<String, Boolean>();

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		UserHandlers.register();
		UserDataMan.getUserDataMan().unLogin();
		// the store is a process-wide singleton: start each test with an empty inbox
		for (Msg msg : MsgSQLDataMan.getDbDataManager().listMsg(0, 400)) {
			MsgSQLDataMan.getDbDataManager().deleteMsgByUpdateTime(msg.getUpdateTime());
		}
		// likes go to the comment server (read group's handlers): answered here as it does
		StubServer.route("comment.example", "/appapi/api.s", "UpCommentHandler", request -> {
			liked.put(request.param("id"), true);
			return StubServer.ok("success", true);
		});
		StubServer.route("comment.example", "/appapi/api.s", "CancelUpCommentHandler", request -> {
			liked.put(request.param("id"), false);
			return StubServer.ok("success", true);
		});
	}

	@After
	public void restoreRoutes() {
		ReadHandlers.register();
	}

	private static View row(MsgListActivity activity, int position) {
		ListView list = activity.findViewById(R.id.xListView);
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void inboxListsTheSignedInUsersMessagesLikesAndDeletes() {
		SignIn.phone("13800138000", "listen123");
		MsgListActivity activity = Robolectric.buildActivity(MsgListActivity.class).setup().get();
		Waits.until(() -> activity.items.size() == 2);

		List<Msg> stored = MsgSQLDataMan.getDbDataManager().listMsg(0, 400);
		assertEquals(2, stored.size());
		TextView title = row(activity, 0).findViewById(R.id.title);
		assertTrue(title.getText().toString(), title.getText().toString().contains("Amy Lin liked your comment"));

		View zan = row(activity, 0).findViewById(R.id.zanImage);
		String id = String.valueOf(activity.items.get(0).getId());
		zan.performClick();
		Waits.until(() -> CommentDataMan.getDataMan().hasUpped(id));
		assertEquals(Boolean.TRUE, liked.get(id));
		zan.performClick();
		Waits.until(() -> Boolean.FALSE.equals(liked.get(id)));
		assertFalse(CommentDataMan.getDataMan().hasUpped(id));

		ListView list = activity.findViewById(R.id.xListView);
		list.getOnItemLongClickListener().onItemLongClick(list, row(activity, 0), 0, 0);
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.okBtn).performClick();
		assertEquals(1, activity.items.size());
		stored = MsgSQLDataMan.getDbDataManager().listMsg(0, 400);
		assertEquals(1, stored.size());
		assertEquals(Long.valueOf(501), stored.get(0).getId());
	}

	@Test
	public void withNobodySignedInTheInboxStaysEmpty() {
		MsgListActivity activity = Robolectric.buildActivity(MsgListActivity.class).setup().get();
		assertEquals("当前列表没有内容", ((TextView) activity.findViewById(R.id.desc)).getText().toString());
		assertTrue(activity.items.isEmpty());
	}
}
