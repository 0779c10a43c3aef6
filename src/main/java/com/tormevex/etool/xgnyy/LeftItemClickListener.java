/*
 * Click handler for the left half of an article pair; it keeps the article bound at getView time
 * and opens it through the adapter's openActicle.
 */
package com.tormevex.etool.xgnyy;

import android.view.View;

import com.tormevex.etool.etata.TataActicle;

class LeftItemClickListener implements View.OnClickListener {
    final ActicleAdapter adapter;
    private final TataActicle acticle;

    LeftItemClickListener(ActicleAdapter adapter, TataActicle acticle) {
        this.adapter = adapter;
        this.acticle = acticle;
    }

    @Override
    public void onClick(View view) {
        adapter.openActicle(acticle);
    }
}
