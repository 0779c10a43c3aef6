/*
 * Receives value-selection events from a line chart for the plan fragment. Both callbacks are
 * empty, so selecting or clearing a point does nothing.
 */
package com.tormevex.etool.gaokao;

import com.github.mikephil.charting.data.Entry;

class PlanChartSelectListener implements com.github.mikephil.charting.i.d {
    final GaokaoPlanFragment fragment;

    PlanChartSelectListener(GaokaoPlanFragment gaokaoPlanFragment) {
        fragment = gaokaoPlanFragment;
    }

    @Override
    public void onValueSelected(Entry e, int dataSetIndex, com.github.mikephil.charting.f.d highlight) {

    }

    @Override
    public void onNothingSelected() {

    }
}
