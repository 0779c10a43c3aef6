package com.tormevex.etool.book;

import android.view.View;
import android.widget.AdapterView;

import com.tormevex.etool.book.data.Book;

/**
 * Row click: subtract one for the header, then map the ad-adapter position back to the book index.
 */
class QueryCategoryBookActivity$2 implements AdapterView.OnItemClickListener {
	final QueryCategoryBookActivity activity;

	QueryCategoryBookActivity$2(QueryCategoryBookActivity queryCategoryBookActivity) {
		this.activity = queryCategoryBookActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Book u = activity.adapter.getItem(activity.adAdapter.getOriginalPosition(position - 1));
		if (u != null) {
			BookDetailActivity.openBookDetail(u, activity);
		}

	}
}
