package com.tormevex.etool.book;

import com.tormevex.etool.book.data.Book;
import com.tormevex.etool.book.data.BooksList;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.util.ToastUtil;

import java.util.List;

/**
 * Callback for a next-page request: a result appends and advances the page, and both paths release
 * the loading flag.
 */
class QueryBookActivity$11 implements HttpModuleHandleListener {
	final QueryBookActivity activity;

	 QueryBookActivity$11(QueryBookActivity queryBookActivity) {
		this.activity = queryBookActivity;
	}

	@Override
	public void onFail(Object book, String s) {
		ToastUtil.show("搜索无结果");
		activity.listView.stopLoadMore();
		// Without this reset, every later load-more would return early.
		activity.loading = false;		
	}

	@Override
	public void onComplete(Object book, Object booksList) {
		List<Book> datas = ((BooksList) booksList).getDatas();
		if (datas == null || datas.size() == 0) {
			ToastUtil.show("搜索无结果");
			activity.listView.setPullLoadEnable(false);
		} else {
			activity.adapter.updateTailNews(datas);
			activity.page++;
		}

		activity.loading = false;			
		activity.listView.stopLoadMore();
	}
}
