/*
 * Built with the plan fragment it belongs to. MPAndroidChart calls onValueSelected with the
 * touched entry and dataset index, and onNothingSelected when the selection is cleared.
 */
package com.tormevex.etool.gaokao;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * Chart selection listener for the listen chart; selecting or clearing a value has no effect.
 */
class PlanListenChartListener implements OnChartValueSelectedListener {
	final GaokaoPlanFragment fragment;

	PlanListenChartListener(GaokaoPlanFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onValueSelected(Entry e, int dataSetIndex, com.github.mikephil.charting.f.d highlight) {
	}

	@Override
	public void onNothingSelected() {
	}
}
