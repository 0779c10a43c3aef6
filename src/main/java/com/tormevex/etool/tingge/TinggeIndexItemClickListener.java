/*
 * Opens the article behind a tapped row of the fragment's ad-mixed list through LinkRouter, using
 * the article's id and type.
 */
package com.tormevex.etool.tingge;

import android.view.View;
import android.widget.AdapterView;

import com.tormevex.etool.LinkRouter;
import com.tormevex.etool.etata.TataActicle;

class TinggeIndexItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * acticles and adAdapter are read from this fragment at tap time, so the article list must
     * match the adapter's current data.
     */
    final TinggeIndexFragment fragment;

    TinggeIndexItemClickListener(TinggeIndexFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The list position includes inserted ad rows, so it is mapped back to the article index
     * first. Any failure, such as an ad row or a stale index, is ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        try {
            TataActicle acticle = fragment.acticles.get(fragment.adAdapter.getOriginalPosition(position));
            if (acticle != null) {
                // The id is sent as a string along with the article's type, which decides the
                // screen that opens.
                LinkRouter.openByTypeDefault(String.valueOf(acticle.getId()), acticle.getType());
            }
        } catch (Exception e) {
        }
    }
}
