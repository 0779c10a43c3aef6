/*
 * Confirmed clear-all action: it clears the favourite radios in the shared store, shows a toast,
 * then reloads the owning fragment's data so the list matches.
 */
package com.tormevex.etool.xgnyy;

import com.tormevex.etool.speech.ToastUtils;
import com.tormevex.etool.tingshu.TingshuDataMan;
import com.tormevex.etool.view.ConfirmDialog;

class ClearAllConfirmListener implements ConfirmDialog.ConfirmListener {
	final DeleteAllClickListener outer;
	
	ClearAllConfirmListener(DeleteAllClickListener outer) {
		this.outer = outer;
	}

	@Override
	public void handle() {
		TingshuDataMan.getDataMan().clearFavorRadio();
		
		ToastUtils.show("已清除");
		outer.fragment.loadData();
	}
}
