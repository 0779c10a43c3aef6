/*
 * A long press on a list row opens a confirm dialog for deleting that favorite; confirming it runs
 * DeleteFavoriteConfirmHandler.
 */
package com.tormevex.etool.xiaoxue;

import android.view.View;
import android.widget.AdapterView;

import com.tormevex.etool.view.ConfirmDialog;

class EChildIndexItemLongClickListener implements AdapterView.OnItemLongClickListener{
	
	final EChildIndexFragment fragment;
	
	EChildIndexItemLongClickListener(EChildIndexFragment f) {
		fragment = f;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

		Article article = fragment.listAdapter.getCourse(position - 1);
		if (article == null) {
			// Returning false leaves the long press unconsumed when the shifted position maps to
			// no article.
			return false;
		}

		ConfirmDialog cd = new ConfirmDialog(fragment.getActivity(), "删除课程", "你确定要删除此收藏吗?");
		cd.setConfirmListener(new DeleteFavoriteConfirmHandler(this, article));
		cd.show();
		
		// True marks the long press as consumed, so no ordinary item click follows it.
		return true;
	}
}
