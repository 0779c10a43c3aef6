/*
 * Builds and styles a single-series line chart with the MPAndroidChart library from a map of
 * values keyed "0", "1" and so on. styleChart sets up the marker, touch handling, the axes and a
 * day or night colour scheme, then hands the map to createLineData, which turns each value into an
 * entry at its index under fixed x labels. The listener passed in serves for value selection and,
 * when it also implements ChartUtil.ValueFormatter, supplies the marker's text.
 */
package com.tormevex.etool.chart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Utils;
import com.tormevex.etool.R;
import com.tormevex.etool.book.data.SystemDataMan;

import java.util.ArrayList;
import java.util.Map;

public class LineChartHelper {

    /**
     * A chart's marker text: dataFormat writes the value and getLabel names its unit, so a value of
     * 3 labelled "天" shows "3 天".
     */
    public static abstract class LineFormat implements ChartUtil.ValueFormatter {

        protected abstract String dataFormat(String dataStr);

        public abstract String getLabel();

        /**
         * The cast to int truncates before formatting, so a value of 2.7 reaches dataFormat as
         * "2".
         */
        @Override
        public String valueFormat(double val) {
            return dataFormat(String.valueOf((int) val)) + " " + getLabel();
        }
    }

    public static void styleChart(Map<String, Object> dataMap, LineChart lineChart, Context context, OnChartValueSelectedListener selectListener) {

        ChartMarkerView markerView = new ChartMarkerView(context, R.layout.chart_custom_marker_view);
        lineChart.setMarkerView(markerView);
        // A listener that does not implement ChartUtil.ValueFormatter leaves the marker with a
        // null formatter.
        markerView.setValueFormatter(selectListener instanceof ChartUtil.ValueFormatter ? (ChartUtil.ValueFormatter) selectListener : null);

        lineChart.setDescription("");
        lineChart.setScaleEnabled(false);
        lineChart.setTouchEnabled(true);
        lineChart.setOnChartValueSelectedListener(selectListener);
        lineChart.setHighlightPerTapEnabled(true);
        lineChart.b(1300);

        lineChart.getLegend().e(false);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.f(true);
        xAxis.e(true);
        xAxis.a(XAxis.XAxisPosition.BOTTOM);
        xAxis.d(5);

        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.e(true);
        leftAxis.j(true);
        leftAxis.b(Color.parseColor("#FFCCCCCC"));
        leftAxis.a(4, false);
        leftAxis.a(false);

        // A getDayNight value of 0 gets the light grey palette; every other value uses the single
        // dark colour #3a3f44 for all the axis colours set here.
        if (SystemDataMan.getSystemDataMan().getDayNight() == 0) {
            leftAxis.c(Color.parseColor("#FF999999"));
            xAxis.b(Color.parseColor("#FFCCCCCC"));
            xAxis.c(Color.parseColor("#FF999999"));
            xAxis.a(Color.parseColor("#FFF0F0F0"));
        }else{
            leftAxis.c(Color.parseColor("#3a3f44"));
            xAxis.c(Color.parseColor("#3a3f44"));
            xAxis.a(Color.parseColor("#3a3f44"));
            xAxis.b(Color.parseColor("#3a3f44"));
        }

        lineChart.getAxisRight().e(false);

        // The data is set after all styling is done, and invalidate then asks the view to redraw
        // with it.
        lineChart.setData(createLineData(dataMap, context));

        lineChart.i();
        lineChart.invalidate();
    }

    private static LineData createLineData(Map<String, Object> dataMap, Context context) {
        ArrayList<Entry> entries = new ArrayList<>();

        // Keys are read as "0" up to size minus one, so the map must hold exactly those keys with
        // Integer values: a missing key gives null and unboxing throws, and any other type fails
        // the cast. For {"0": 3, "1": 5} the entries are value 3 at index 0 and value 5 at index
        // 1.
        for (int i = 0; i < dataMap.size(); i++) {
            String key = String.valueOf(i);
            int v = (Integer) dataMap.get(key);
            Entry entry = new Entry(Float.valueOf(String.valueOf(v)), i);
            entries.add(entry);
        }


        LineDataSet lineDataSet = new LineDataSet(entries, "");
        lineDataSet.a((String) null);
        lineDataSet.k(false);

        lineDataSet.b(Color.parseColor("#FF2AD3A3"));
        lineDataSet.g(false);
        lineDataSet.c(3f);

        //设置小圆点
        lineDataSet.f(4f);
        lineDataSet.f(Color.parseColor("#FF2AD3A3"));

        //设置选中高亮线
        lineDataSet.h(true);

        //设置渐变效果
        if (Utils.c() >= 18) {
            // When Utils.c() is at least 18, the fill under the line uses the
            // line_chart_fade_green drawable; otherwise it falls back to a plain fill colour.
            Drawable d = ContextCompat.getDrawable(context, R.drawable.line_chart_fade_green);
            lineDataSet.a(d);
        } else {
            lineDataSet.l(Color.parseColor("#3302B884"));
        }

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(lineDataSet);

        // The x labels are fixed at eight, "1" to "7" and then a blank, whatever the size of the
        // map.
        ArrayList<String> xValue = new ArrayList<>();
        xValue.add("1");
        xValue.add("2");
        xValue.add("3");
        xValue.add("4");
        xValue.add("5");
        xValue.add("6");
        xValue.add("7");
        xValue.add(" ");

        LineData data = new LineData(xValue, dataSets);

        data.a(false);

        return data;
    }
}
