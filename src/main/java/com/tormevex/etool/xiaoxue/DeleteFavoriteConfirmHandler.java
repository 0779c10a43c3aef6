/*
 * Once the dialog is confirmed, removes the article's id from favorites (which also clears history
 * under that id) and reloads the owning fragment's data.
 */
package com.tormevex.etool.xiaoxue;

import com.tormevex.etool.view.ConfirmDialog;

class DeleteFavoriteConfirmHandler implements ConfirmDialog.ConfirmListener {
	private final Article article;
	final EChildIndexItemLongClickListener owner;
	
	DeleteFavoriteConfirmHandler(EChildIndexItemLongClickListener o, Article a){
		owner = o;
		article = a;
	}
	
	@Override
	public void handle() {
		ArticleHistoryManager.getInstance().removeFavorite(String.valueOf(article.getId()));
		owner.fragment.loadData();
	}
}
