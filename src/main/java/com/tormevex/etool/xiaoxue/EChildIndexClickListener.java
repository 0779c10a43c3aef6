/*
 * Forwards any click to the static EChildIndexFragment.clickListener's onAction, and does nothing
 * while that listener is null.
 */
package com.tormevex.etool.xiaoxue;

import android.view.View;

class EChildIndexClickListener implements View.OnClickListener{
	final EChildIndexFragment fragment;
	
	EChildIndexClickListener(EChildIndexFragment f){
		fragment = f;
	}

	@Override
	public void onClick(View v) {
		if (EChildIndexFragment.clickListener != null) {
			EChildIndexFragment.clickListener.onAction();
		}
	}
}
