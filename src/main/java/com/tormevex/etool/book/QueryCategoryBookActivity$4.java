package com.tormevex.etool.book;

import com.tormevex.etool.book.data.Book;
import com.tormevex.etool.book.data.BooksList;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;

import java.util.List;

/**
 * Callback for a fresh category search: results replace the list, and an empty result or a failure
 * stops paging.
 */
class QueryCategoryBookActivity$4 implements HttpModuleHandleListener {
	final QueryCategoryBookActivity activity;

	QueryCategoryBookActivity$4(QueryCategoryBookActivity queryCategoryBookActivity) {
		this.activity = queryCategoryBookActivity;
	}

	@Override
	public void onFail(Object book, String s) {
		activity.listView.setPullLoadEnable(false);										
	}

	@Override
	public void onComplete(Object book, Object booksList) {
		List<Book> datas = ((BooksList) booksList).getDatas();
		// Cleared before the check so that an empty result shows an empty list.
		activity.adapter.clear();
		if (datas == null || datas.size() == 0) {
			activity.listView.setPullLoadEnable(false);
			activity.adapter.notifyDataSetChanged();
			return;
		}
		activity.adapter.updateTailNews(datas);
	}
}
