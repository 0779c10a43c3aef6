/*
 * Click handler for a row's left-hand article panel; it forwards its bound article to the
 * adapter's openArticle, which picks the destination screen.
 */
package com.tormevex.etool.xgnyy;

import android.view.View;

import com.tormevex.etool.etata.TataActicle;

class ArticleClickListener implements View.OnClickListener {
	final ArticleListAdapter adapter;
	private final TataActicle article;
	
	ArticleClickListener(ArticleListAdapter adapter, TataActicle article) {
		this.adapter = adapter;
		this.article = article;
	}

	@Override
	public void onClick(View v) {
		adapter.openArticle(article);
	}
}
