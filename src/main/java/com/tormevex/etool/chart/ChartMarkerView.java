/*
 * Draws the marker bubble of a chart point by writing into a TextView from the marker layout. The
 * chart calls refreshContent for the tapped entry. The text comes from a ValueFormatter set
 * through setValueFormatter, or else from the value cut to an int. OnDataSetListener adapts the
 * charting library's selection callback into a day label and an int value.
 */
package com.tormevex.etool.chart;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.f.d;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.tormevex.etool.R;

/**
 * The bubble drawn above a tapped point of a study-plan chart: the point's value, as the chart's
 * ValueFormatter writes it, or the whole number.
 */
public class ChartMarkerView extends MarkerView {

    /**
     * Told the day (the x label, "1" to "7") and the value of a tapped point. It is passed to
     * LineChartHelper.styleChart in place of a selection listener.
     */
    public interface OnDataSetListener extends OnChartValueSelectedListener {

        void onSetData(String day, int value);

        @Override
        default void onValueSelected(Entry e, int dataSetIndex, d highlight) {
            // X indexes count from 0, so the first point (index 0) is reported as day "1"; the
            // value is truncated, so 3.7 becomes 3.
            onSetData(String.valueOf(e.getXIndex() + 1), (int) e.getVal());
        }

        @Override
        default void onNothingSelected() {
        }
    }

    private final TextView markerText;
    private ChartUtil.ValueFormatter formatter;

    public ChartMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        // The layout given to the constructor must hold a TextView with the id markerText.
        markerText = (TextView) findViewById(R.id.markerText);
    }

    /**
     * Package-private, so only code in the chart package can set the formatter.
     */
    void setValueFormatter(ChartUtil.ValueFormatter formatter) {
        this.formatter = formatter;
    }

    @Override
    public void refreshContent(Entry e, d highlight) {
        // Without a formatter a value of 12.9 shows as "12".
        markerText.setText(formatter != null ? formatter.valueFormat(e.getVal()) : String.valueOf((int) e.getVal()));
    }
}
