/*
 * Opens the tapped article through LinkRouter. The list position is reduced by 2, mapped through
 * adAdapter.getOriginalPosition to an index into articleAdapter, and the click is dropped if no
 * article is found there.
 */
package com.tormevex.etool.gaokao;

import android.view.View;
import android.widget.AdapterView;

import com.tormevex.etool.LinkRouter;
import com.tormevex.etool.etata.TataActicle;

class GaokaoItemClickListener implements AdapterView.OnItemClickListener {
    GaokaoItemClickListener(GaokaoIndexFragment fragment) {
        this.fragment = fragment;
    }

	@Override
    public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
        TataActicle act = fragment.articleAdapter.getArticle(fragment.adAdapter.getOriginalPosition(position-2));
        if (act == null) {
            return;
        }
        LinkRouter.openArticle(act,this.fragment.getActivity());
    }

    final GaokaoIndexFragment fragment;
}
