/*
 * Item click handler for the plan fragment's list. It does nothing, so tapping a row has no
 * effect.
 */
package com.tormevex.etool.gaokao;

import android.view.View;
import android.widget.AdapterView;

class PlanItemClickListener implements AdapterView.OnItemClickListener {
    final GaokaoPlanFragment fragment;

    PlanItemClickListener(GaokaoPlanFragment gaokaoPlanFragment) {
        fragment = gaokaoPlanFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
