/*
 * Click handler for a row's right-hand article panel; like the left panel's handler, it forwards
 * its bound article to the adapter's openArticle.
 */
package com.tormevex.etool.xgnyy;

import android.view.View;

import com.tormevex.etool.etata.TataActicle;

class RightArticleClickListener implements View.OnClickListener {
	final ArticleListAdapter adapter;
	private final TataActicle article;
	
	RightArticleClickListener(ArticleListAdapter adapter, TataActicle article) {
		this.adapter = adapter;
		this.article = article;
	}

	@Override
	public void onClick(View v) {
		adapter.openArticle(article);
	}
}
