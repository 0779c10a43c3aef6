/*
 * Exercises the book detail screen reached through LinkRouter with type "book": info fields and
 * shelf toggle, continue reading, the category link, failure paths, review paging and replies, the
 * empty-review state, and sharing. Each case routes from a bare host, captures the started Intent
 * and builds NewBookDetailActivity from it. ReadHandlers.COMMENTS is StubServer's shared, mutable
 * comment store. setUp snapshots it with Posted.before, and restoreRoutes puts it back and undoes
 * every Routes.replace after each case, so one case's rows and handlers never reach the next.
 */
package com.tormevex.etool.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tormevex.etool.LinkRouter;
import com.tormevex.etool.R;
import com.tormevex.etool.baike.BaikeDetailActivityTest;
import com.tormevex.etool.book.data.Book;
import com.tormevex.etool.book.data.BookChapter;
import com.tormevex.etool.book.data.BookDataMan;
import com.tormevex.etool.book.db.BookHSQLDataMan;
import com.tormevex.etool.book.nbook.NewBookBrowserActivity;
import com.tormevex.etool.ui.listview.EListView;
import com.tormevex.etool.user.UserDataMan;
import com.tormevex.publish.PublishResources.IdRes;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.ReadHandlers;
import stubserver.StubServer;
import testsupport.Posted;
import testsupport.Waits;
import testsupport.Routes;

@RunWith(RobolectricTestRunner.class)
public class BookDetailTest {

	/**
	 * A bare activity that LinkRouter launches from; its shadow records the detail Intent.
	 */
	private Activity host;

	/** The comments the server kept before the test: the circle's tests count the data's. */
	private List<Map<String, Object>> comments;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		// The snapshot is taken before any case edits the list, so restoreRoutes can put the
		// original rows back.
		comments = Posted.before(ReadHandlers.COMMENTS);
		// Clearing the cache makes book details come from StubServer rather than from an earlier
		// case.
		BookDataMan.getBookDataMan().deleteCache();
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * The id is routed as a string with type "book". The returned activity has been through setup,
	 * so its loads have already started.
	 */
	private NewBookDetailActivity openDetail(long id) {
		LinkRouter.openByTypeAndId(String.valueOf(id), "book", host);
		Intent[] started = new Intent[1];
		Waits.until(() -> (started[0] = shadowOf(host).getNextStartedActivity()) != null);
		return Robolectric.buildActivity(NewBookDetailActivity.class, started[0]).setup().get();
	}

	@Test
	public void linkOpensBookDetailWithInfoAndShelfToggle() {
		NewBookDetailActivity detail = openDetail(101);
		// Waiting on the author text shows the detail request has answered before the other fields
		// are read.
		Waits.until(() -> "作者：Antoine de Saint-Exupery".contentEquals(
				((TextView) detail.findViewById(R.id.authorText)).getText()));

		assertEquals("The Little Prince", ((TextView) detail.findViewById(R.id.titleText)).getText().toString());
		assertEquals("3个章节", ((TextView) detail.findViewById(R.id.chapterNumText)).getText().toString());
		assertEquals("Classics", ((TextView) detail.findViewById(R.id.mainCatagoryText)).getText().toString());
		assertEquals("开始阅读", ((TextView) detail.findViewById(R.id.readBtn)).getText().toString());

		TextView save = detail.findViewById(R.id.saveBtn);
		assertEquals("加入书架", save.getText().toString());
		// The first click stores book 101 on the shelf and relabels the button; the second click
		// removes it and restores the label.
		save.performClick();
		assertTrue(BookHSQLDataMan.getDbDataManager().isExistBook(101L));
		assertEquals("从书架移除", save.getText().toString());
		save.performClick();
		assertFalse(BookHSQLDataMan.getDbDataManager().isExistBook(101L));
	}

	@Test
	public void continueReadingOpensTheSavedChapter() {
		// Stores chapter index 1 for book 101, so the button reads continue rather than start. The
		// write is polled until getLastPos reads 1. Index 1 is the second chapter, so the reader
		// is expected to get chapter 10102.
		BookDataMan.getBookDataMan().markBookPosition("101", 1, 0, 2);
		Waits.until(() -> BookDataMan.getBookDataMan().getBookInfo("101").getLastPos() == 1);
		NewBookDetailActivity detail = openDetail(101);
		TextView read = detail.findViewById(R.id.readBtn);
		assertEquals("继续阅读", read.getText().toString());

		read.performClick();
		Intent[] reader = new Intent[1];
		Waits.until(() -> (reader[0] = shadowOf(detail).getNextStartedActivity()) != null);
		assertEquals(NewBookBrowserActivity.class.getName(), reader[0].getComponent().getClassName());
		BookChapter chapter = (BookChapter) reader[0].getSerializableExtra("chapter");
		assertEquals(Long.valueOf(10102), chapter.getChapter());
		assertNotNull(chapter.getContent());
		assertEquals(Long.valueOf(101), ((Book) reader[0].getSerializableExtra("book")).getId());
	}

	@Test
	public void categoryLinkListsTheBooksOfTheCategoryUntilAnEmptyPage() {
		NewBookDetailActivity detail = openDetail(103);
		Waits.until(() -> "Short Stories".contentEquals(((TextView) detail.findViewById(R.id.mainCatagoryText)).getText()));
		detail.findViewById(R.id.mainCatagoryText).performClick();
		// Read without polling, because the category click is expected to start the activity at
		// once.
		Intent intent = shadowOf(detail).getNextStartedActivity();
		assertEquals("story", intent.getStringExtra("type"));
		QueryCategoryBookActivity category = Robolectric.buildActivity(QueryCategoryBookActivity.class, intent).setup().get();
		assertEquals("Short Stories", ((TextView) category.findViewById(R.id.bannerTitle)).getText().toString());
		EListView list = category.findViewById(R.id.xListView);
		Waits.until(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);

		// the next page is empty: loading more stops
		android.view.ViewGroup footer = (android.view.ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		assertEquals(android.view.View.VISIBLE, footer.getChildAt(0).getVisibility());
		// StubServer answers the next page with no books, so the footer's first child becomes GONE
		// and paging stops.
		category.onLoadMore();
		Waits.until(() -> footer.getChildAt(0).getVisibility() == android.view.View.GONE);
	}

	@Test
	public void failedBookAndEmptyChapterOpenNothing() {
		NewBookDetailActivity detail = openDetail(104);
		// The chapter handler now answers with only a chapter number and no content, so reading
		// shows the read-error toast and launches nothing.
		Routes.replace("api.bookreader.example", "/service/api.s", "QueryEncriptDetailBookChapterHandler",
				request -> StubServer.ok("datas", java.util.Collections.singletonMap("chapter", 10401)));
		detail.findViewById(R.id.readBtn).performClick();
		Waits.until(() -> "读取错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(detail).getNextStartedActivity());

		// The detail handler throws, so after the cache is cleared, routing to book 105 shows the
		// load-failure toast and the host starts no activity.
		Routes.replace("api.bookreader.example", "/service/api.s", "QuerySimpleDetailBookHandler", request -> {
			throw new IllegalStateException("down");
		});
		BookDataMan.getBookDataMan().deleteCache();
		LinkRouter.openByTypeAndId("105", "book", host);
		Waits.until(() -> "加载文章失败".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(host).getNextStartedActivity());
	}

	@Test
	public void reviewsPageByTwentyUntilAnEmptyPageAndATapReplies() {
		String[] texts = { "A gentle story about curiosity.", "Easy words, good for beginners.", "I read it aloud every night." };
		// Drops any existing reviews of book 102, so the heading counts exactly the 22 rows added
		// here.
		ReadHandlers.COMMENTS.removeIf(row -> "102".equals(row.get("targetId")) && "book".equals(row.get("source")));
		// Builds ids 96001 to 96022, cycles the three texts by i % 3, and gives each later row a
		// larger createTime, so "Reader 22" is the newest and lists first.
		for (int i = 1; i <= 22; i++) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("id", 96000 + i);
			row.put("content", texts[i % 3]);
			row.put("source", "book");
			row.put("targetId", "102");
			row.put("toTargetId", "0");
			row.put("fromId", "3" + i);
			row.put("fromLabel", "Reader " + i);
			row.put("createTime", 1765670400000L + i);
			row.put("contentType", 1);
			ReadHandlers.COMMENTS.add(row);
		}
		NewBookDetailActivity detail = openDetail(102);
		// The first page holds 20 of the 22 reviews, while the heading already shows the full
		// total of 22.
		Waits.until(() -> detail.comments.size() == 20 && "精彩书评（22）".contentEquals(detail.commentNumView.getText()));
		assertEquals("Reader 22", detail.comments.get(0).getFromLabel());
		EListView list = detail.findViewById(R.id.xListView);
		android.view.ViewGroup footer = (android.view.ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		// The second page brings the remaining 2. The footer stays visible because that page was
		// not empty; the third request returns nothing, hides it, and leaves the count at 22.
		detail.onLoadMore();
		Waits.until(() -> detail.comments.size() == 22);
		assertEquals(android.view.View.VISIBLE, footer.getChildAt(0).getVisibility());
		detail.onLoadMore();
		Waits.until(() -> footer.getChildAt(0).getVisibility() == android.view.View.GONE);
		assertEquals(22, detail.comments.size());

		// a tap on a review fills the box with a reply to its writer
		UserDataMan.getUserDataMan().tataToUser("tata-77", "Lily", "http://images.example/user/77.jpg");
		// Position 2 is expected to land on the first review, from "Reader 22". Idling the main
		// looper runs the work the click posts.
		list.performItemClick(null, 2, 0);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		EditText box = detail.findViewById(IdRes.tv_comment_fake);
		// The box is prefilled with a reply prefix naming the writer; the typed text is appended
		// after it.
		assertEquals("回复Reader 22 : ", box.getText().toString());
		box.append("Me too!");
		detail.findViewById(IdRes.tv_publish).performClick();
		Waits.until(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
		// StubServer appends posted reviews, so the new one is the last row, tied to book 102 with
		// source "book".
		Map<String, Object> posted = ReadHandlers.COMMENTS.get(ReadHandlers.COMMENTS.size() - 1);
		assertEquals("回复Reader 22 : Me too!", posted.get("content"));
		assertEquals("102", posted.get("targetId"));
		assertEquals("book", posted.get("source"));
	}

	@Test
	public void noReviewsHideTheHeaderUntilAPullFindsOne() {
		// Removes book 104's reviews, so the screen opens with a count of 0, a hidden footer and
		// no review header.
		ReadHandlers.COMMENTS.removeIf(row -> "104".equals(row.get("targetId")) && "book".equals(row.get("source")));
		NewBookDetailActivity detail = openDetail(104);
		EListView list = detail.findViewById(R.id.xListView);
		android.view.ViewGroup footer = (android.view.ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		Waits.until(() -> "精彩书评（0）".contentEquals(detail.commentNumView.getText())
				&& footer.getChildAt(0).getVisibility() == android.view.View.GONE);
		assertEquals(android.view.View.GONE, detail.commentHeader.getVisibility());

		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("id", 96100);
		row.put("content", "A sad but hopeful story.");
		row.put("source", "book");
		row.put("targetId", "104");
		row.put("toTargetId", "0");
		row.put("fromLabel", "Reader 1");
		ReadHandlers.COMMENTS.add(row);
		// onRefresh queries the reviews again and finds the one added row, which brings back both
		// the header and the load-more footer.
		detail.onRefresh();
		Waits.until(() -> detail.comments.size() == 1 && "精彩书评（1）".contentEquals(detail.commentNumView.getText()));
		assertEquals(android.view.View.VISIBLE, detail.commentHeader.getVisibility());
		assertEquals(android.view.View.VISIBLE, footer.getChildAt(0).getVisibility());
	}

	@Test
	public void shareCopiesTheBookLink() {
		NewBookDetailActivity detail = openDetail(103);
		detail.findViewById(R.id.shareBtn).performClick();
		PopupWindow popup = shadowOf(detail.getApplication()).getLatestPopupWindow();
		// BaikeDetailActivityTest.choice finds the popup entry with the copy-link label. The
		// clipboard then holds the title, a space, and the share URL for id 103.
		BaikeDetailActivityTest.choice(popup.getContentView(), "复制链接").performClick();
		ClipboardManager clip = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("The Gift of the Magi http://reader.example/share/eshare.html?id=103",
				clip.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("已复制链接", ShadowToast.getTextOfLatestToast());
	}

	@After
	public void restoreRoutes() {
		Routes.restore();
		Posted.putBack(ReadHandlers.COMMENTS, comments);
	}
}
