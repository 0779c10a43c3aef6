/* Stand-in for MPAndroidChart (2.x, with the obfuscated names the app calls), which no registry here serves: a chart that keeps its data and settings and draws plain lines. */
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;

/**
 * Told when a tap selects a value of the chart, or clears the selection.
 */
public interface OnChartValueSelectedListener {

    void onValueSelected(Entry e, int dataSetIndex, com.github.mikephil.charting.f.d highlight);

    void onNothingSelected();
}
