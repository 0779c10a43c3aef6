/*
 * Opens the category screen for a tapped item with the item's code and name, but only when the
 * item has a non-empty type; other items ignore the tap.
 */
package com.tormevex.etool.gaokao;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

class ArticleClickListener implements View.OnClickListener {

	ArticleClickListener(CategoryAdapter holder, CategoryItem article) {
		this.holder = holder;
		this.article = article;
	}

	@Override
	public void onClick(View view) {
		if (!TextUtils.isEmpty(article.getType())) {
			// The adapter's context is cast to Activity, so the adapter must be built with an
			// Activity context or this line throws ClassCastException.
			GaokaoForwardHelper.toCategoryActivity((Activity) this.holder.getContext(), article.getCode(), article.getName());
		}
	}

	final CategoryAdapter holder;
	private final CategoryItem article;

}
