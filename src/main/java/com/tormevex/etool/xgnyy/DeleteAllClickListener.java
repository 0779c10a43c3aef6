/*
 * Click handler that shows a confirmation dialog; only on confirm does ClearAllConfirmListener
 * clear the favourite radios and reload the fragment's data.
 */
package com.tormevex.etool.xgnyy;

import android.view.View;

import com.tormevex.etool.view.ConfirmDialog;

class DeleteAllClickListener implements View.OnClickListener {
	final XgnyyIndexFragment fragment;
	
	DeleteAllClickListener(XgnyyIndexFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		ConfirmDialog dialog = new ConfirmDialog(fragment.getActivity(), "删除操作", "你确定要删除所有课程练习吗?");
		dialog.setConfirmListener(new ClearAllConfirmListener(this));
		dialog.show();
	}
}
