package com.tormevex.etool.book;

import com.tormevex.etool.book.data.Book;
import com.tormevex.etool.book.data.BooksList;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.util.ToastUtil;

import java.util.List;

/**
 * Callback for the first page of a new search: it replaces the results, and an empty or failed
 * result turns off pull-to-load.
 */
class QueryBookActivity$12 implements HttpModuleHandleListener {
	final QueryBookActivity activity;

	QueryBookActivity$12(QueryBookActivity queryBookActivity) {
		this.activity = queryBookActivity;
	}

	@Override
	public void onFail(Object book, String s) {
		ToastUtil.show("搜索无结果");
		activity.listView.setPullLoadEnable(false);							
	}

	@Override
	public void onComplete(Object book, Object booksList) {
		List<Book> datas = ((BooksList) booksList).getDatas();
		// Clearing before the check means even an empty result leaves the list blank.
		activity.adapter.clear();
		if (datas == null || datas.size() == 0) {
			ToastUtil.show("搜索无结果");
			activity.listView.setPullLoadEnable(false);
			activity.adapter.notifyDataSetChanged();
			return;
		}
		activity.adapter.updateTailNews(datas);
		activity.page++;
	}
	
}
