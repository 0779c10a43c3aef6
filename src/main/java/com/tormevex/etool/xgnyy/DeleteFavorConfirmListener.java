/*
 * Confirm action for deleting one favourite: it removes the article id from the favourites store,
 * drops the read history for that id's menu, then reloads the fragment.
 */
package com.tormevex.etool.xgnyy;

import com.tormevex.etool.etata.TataActicle;
import com.tormevex.etool.tingshu.TingshuDataMan;
import com.tormevex.etool.view.ConfirmDialog;

class DeleteFavorConfirmListener implements ConfirmDialog.ConfirmListener {
	final ArticleItemLongClickListener outer;
	private final TataActicle article;
	
	DeleteFavorConfirmListener(ArticleItemLongClickListener outer, TataActicle article) {
		this.outer = outer;
		this.article = article;
	}

	@Override
	public void handle() {
		TingshuDataMan.getDataMan().removeFavor(String.valueOf(article.getId()));
		// The article id is used here as a menu id, so every article id saved under that menu
		// leaves the read history.
		XgnyyDataMan.getInstance().removeMenuHistory(String.valueOf(article.getId()));
		outer.fragment.loadData();
	}
}
