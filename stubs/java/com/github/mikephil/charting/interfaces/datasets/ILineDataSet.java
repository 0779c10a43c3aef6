/* Stand-in for MPAndroidChart (2.x, with the obfuscated names the app calls), which no registry here serves: a chart that keeps its data and settings and draws plain lines. */
package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

/**
 * A line of a line chart: its entries and how it is drawn.
 */
public interface ILineDataSet {

    List<Entry> getEntries();

    String getLabel();

    int getColor();

    float getLineWidth();

    float getCircleRadius();

    int getCircleColor();

    boolean isDrawCircleHoleEnabled();

    boolean isDrawValuesEnabled();

    boolean isHighlightEnabled();

    /** Drawn under the line, or null. */
    Drawable getFillDrawable();

    /** Colour under the line when there is no fill drawable; 0 for none. */
    int getFillColor();
}
