/*
 * A long press on a list row shows a confirmation dialog; on confirm, DeleteFavorConfirmListener
 * removes that row's article from favourites and read history.
 */
package com.tormevex.etool.xgnyy;

import android.view.View;
import android.widget.AdapterView;

import com.tormevex.etool.etata.TataActicle;
import com.tormevex.etool.view.ConfirmDialog;

class ArticleItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final XgnyyIndexFragment fragment;
	
	ArticleItemLongClickListener(XgnyyIndexFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		TataActicle article = fragment.adapter.getArticle(position-1);
		// Returning false leaves the long press unconsumed when no article sits at the row.
		if (article == null)
			return false;
		ConfirmDialog dialog = new ConfirmDialog(fragment.getActivity(), "删除练习", "你确定要删除此收藏吗?");
		dialog.setConfirmListener(new DeleteFavorConfirmListener(this, article));
		dialog.show();
		// True marks the long press as consumed.
		return true;
	}
}
