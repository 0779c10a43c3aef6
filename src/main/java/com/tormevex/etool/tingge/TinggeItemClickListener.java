/*
 * Opens the tapped row in the category fragment. It looks up the row's article through the
 * fragment's adapter by position and passes it to openActicle. Positions for which getActicle
 * returns null are ignored.
 */
package com.tormevex.etool.tingge;

import android.view.View;
import android.widget.AdapterView;

import com.tormevex.etool.etata.TataActicle;

class TinggeItemClickListener implements AdapterView.OnItemClickListener {
	final TinggeCategoryFragment fragment;

	TinggeItemClickListener(TinggeCategoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TataActicle acticle = fragment.adapter.getActicle(position);

		if (acticle != null) {
			fragment.openActicle(acticle);
		}

	}
}
