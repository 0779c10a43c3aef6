/*
 * Click handler for the right half of a pair, the article held in the left item's right field; it
 * opens that article through the adapter's openActicle.
 */
package com.tormevex.etool.xgnyy;

import android.view.View;

import com.tormevex.etool.etata.TataActicle;

class RightItemClickListener implements View.OnClickListener {
    final ActicleAdapter adapter;
    private final TataActicle acticle;

    RightItemClickListener(ActicleAdapter adapter, TataActicle acticle) {
        this.adapter = adapter;
        this.acticle = acticle;
    }

    @Override
    public void onClick(View view) {
        adapter.openActicle(acticle);
    }
}
