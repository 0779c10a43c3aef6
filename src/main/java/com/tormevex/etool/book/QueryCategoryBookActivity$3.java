package com.tormevex.etool.book;

import com.tormevex.etool.book.data.Book;
import com.tormevex.etool.book.data.BooksList;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;

import java.util.List;

/**
 * Next-page callback for a category: books are appended, and an empty page disables further
 * loading.
 */
class QueryCategoryBookActivity$3 implements HttpModuleHandleListener {
	final QueryCategoryBookActivity activity;

	QueryCategoryBookActivity$3(QueryCategoryBookActivity queryCategoryBookActivity) {
		this.activity = queryCategoryBookActivity;
	}

	@Override
	public void onFail(Object book, String s) {
		// The page number keeps its increment even when the request fails.
		activity.listView.stopLoadMore();
	}

	@Override
	public void onComplete(Object book, Object booksList) {
		List<Book> datas = ((BooksList) booksList).getDatas();
		if (datas == null || datas.size() == 0) {
			activity.listView.setPullLoadEnable(false);
		} else {
			activity.adapter.updateTailNews(datas);
		}

		activity.listView.stopLoadMore();
	}
}
