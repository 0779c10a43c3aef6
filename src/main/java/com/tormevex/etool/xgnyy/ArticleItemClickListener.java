/*
 * Opens the article behind a tapped row of the index fragment's list through the fragment's static
 * openActicle helper.
 */
package com.tormevex.etool.xgnyy;

import android.view.View;
import android.widget.AdapterView;

import com.tormevex.etool.etata.TataActicle;

class ArticleItemClickListener implements AdapterView.OnItemClickListener {
	final XgnyyIndexFragment fragment;
	
	ArticleItemClickListener(XgnyyIndexFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row positions are shifted down by one before lookup, so row 0 maps to index -1; the null
		// check skips rows with no article.
		TataActicle article = fragment.adapter.getArticle(position-1);
		if(article != null)
			XgnyyIndexFragment.openActicle(article, fragment.getActivity());
	}
}
