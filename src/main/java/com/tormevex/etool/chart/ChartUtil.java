/*
 * Holds ValueFormatter, a callback that formats marker values and also fills the place of a
 * value-selection listener.
 */
package com.tormevex.etool.chart;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.f.d;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * Chart helpers shared by the study-plan screens.
 */
public class ChartUtil {

    /**
     * Turns a chart value into the text the marker shows above a tapped point. It is passed to
     * LineChartHelper.styleChart in place of a selection listener, so selecting does nothing else.
     */
    public interface ValueFormatter extends OnChartValueSelectedListener {

        /**
         * Receives the entry's value widened to double.
         */
        String valueFormat(double val);

        /**
         * The empty defaults leave valueFormat as the only method to write, so a lambda can
         * implement the interface.
         */
        @Override
        default void onValueSelected(Entry e, int dataSetIndex, d highlight) {
        }

        @Override
        default void onNothingSelected() {
        }
    }
}
