/*
 * Opens the tapped row's article through XiaoxueNavigator, and ignores rows that have no article.
 */
package com.tormevex.etool.xiaoxue;

import android.view.View;
import android.widget.AdapterView;

class EChildIndexItemClickListener implements AdapterView.OnItemClickListener {

	final EChildIndexFragment fragment;
	
	EChildIndexItemClickListener(EChildIndexFragment f){
		fragment = f;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position is lowered by one before the lookup, so row 1 reads course 0 and row 0 asks
		// for index -1.
		Article article = fragment.listAdapter.getCourse(position - 1);
		if (article != null) {
			XiaoxueNavigator.openPage(fragment.getActivity(), article);
		}
	}
}
