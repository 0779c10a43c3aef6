/*
 * Screen that pages through a user's comments from CommentDataMan into a ListView backed by
 * FollowCommentAdapter. loadMore asks for the next page at an offset equal to the number of
 * comments already held, then appends it. Scrolling to the last row calls loadMore again, guarded
 * by the loading and hasMore flags. deleteComment removes a comment on the server first and then
 * from the shared list, which the adapter reads directly. Every callback changes fields without
 * locking, because the listeners run on the main thread.
 */
package com.tormevex.etool.comment;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.listen.ListenViews;
import com.tormevex.etool.listen.Comment;
import com.tormevex.etool.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The comments a user wrote (extras "sources", comma separated, and "userId"), 20 a page as the
 * list scrolls. A tap opens the comment's thread; a long press offers to delete the comment.
 */
public class MyCommentActivity extends EToolActivity {

	/**
	 * Also the threshold for hasMore: a page shorter than this ends the paging.
	 */
	private static final int PAGE_SIZE = 20;

	/**
	 * Shared with the adapter, which reads it directly, so every change must be followed by
	 * notifyDataSetChanged.
	 */
	List<Comment> comments = new ArrayList<Comment>();
	/** The comment being deleted, while the server has not answered. */
	Comment pendingDelete;

	private FollowCommentAdapter adapter;
	private TextView desc;
	private String sources;
	private String userId;
	private boolean loading;
	/**
	 * Starts as true so the first load runs, and becomes false after a short page.
	 */
	private boolean hasMore = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sources = getIntent().getStringExtra("sources");
		userId = getIntent().getStringExtra("userId");

		LinearLayout root = ListenViews.screen(this, "我的评论");
		// desc shows the loading text until the first page arrives, then the empty-list text only
		// if no comments came.
		desc = ListenViews.message(this, "正在加载...");
		root.addView(desc);

		ListView listView = new ListView(this);
		adapter = new FollowCommentAdapter(this, comments, new Handler());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes comments directly because the list has no header rows.
				Comment.open(comments.get(position), MyCommentActivity.this);
			}
		});
		listView.setOnItemLongClickListener(new CommentLongClickListener(this));
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// This fires on every scroll callback once the last row is visible, and loadMore's
				// guard stops duplicate requests. An empty list never triggers it, so only the
				// call in onCreate starts the paging.
				if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
					loadMore();
				}
			}
		});
		root.addView(listView, ListenViews.fill());
		setContentView(root);

		loadMore();
	}

	private void loadMore() {
		// Drops the call while a page is in flight or after the last page has come.
		if (loading || !hasMore) {
			return;
		}
		loading = true;
		// The offset is the count already loaded: with 45 comments, the pages are 20 at offset 0,
		// 20 at 20 and 5 at 40, after which hasMore is false.
		CommentDataMan.getInstance().loadUserComments(sources, userId, comments.size(), PAGE_SIZE, new HttpModuleHandleListener() {
			@Override
			public void onComplete(Object key, Object result) {
				loading = false;
				// Unchecked cast: the result is whatever list CommentDataMan's converter produced.
				List<Comment> page = (List<Comment>) result;
				hasMore = page.size() >= PAGE_SIZE;
				comments.addAll(page);
				adapter.notifyDataSetChanged();
				// The text set on the next line is visible only when the list is empty.
				desc.setVisibility(comments.isEmpty() ? View.VISIBLE : View.GONE);
				desc.setText("还没有评论");
			}

			@Override
			public void onFail(Object key, String msg) {
				loading = false;
				// A failed later page keeps the rows already shown; only an empty screen switches
				// to the retry text.
				if (comments.isEmpty()) {
					desc.setText("请检查网络后重试");
				}
			}
		});
	}

	/** Deletes the comment on the server, then from the list. */
	void deleteComment(final Comment comment) {
		// Held while the request is out, and cleared on both outcomes.
		pendingDelete = comment;
		CommentDataMan.getInstance().deleteComment(comment, new HttpModuleHandleListener() {
			@Override
			public void onComplete(Object key, Object result) {
				pendingDelete = null;
				// Removes the entry that equals the comment passed in, then redraws.
				comments.remove(comment);
				adapter.notifyDataSetChanged();
				ToastUtil.show("删除成功");
			}

			@Override
			public void onFail(Object key, String msg) {
				pendingDelete = null;
				ToastUtil.show("删除失败");
			}
		});
	}
}
