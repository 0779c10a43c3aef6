/*
 * Opens the category list screen for a header row, passing the header article's type as the
 * category code and its title as the category name.
 */
package com.tormevex.etool.xgnyy;

import android.app.Activity;
import android.view.View;

import com.tormevex.etool.etata.TataActicle;

class CategoryClickListener implements View.OnClickListener {
	final ArticleListAdapter adapter;
	private final TataActicle article;
	
	CategoryClickListener(ArticleListAdapter adapter, TataActicle article) {
		this.adapter = adapter;
		this.article = article;
	}

	@Override
	public void onClick(View v) {
		XgnyyNavigator.openCategory((Activity)adapter.getContext(), article.getType(), article.getTitle());
	}
}
