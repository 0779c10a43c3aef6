/* Stand-in for MPAndroidChart (2.x, with the obfuscated names the app calls), which no registry here serves: a chart that keeps its data and settings and draws plain lines. */
package com.github.mikephil.charting.components;

import android.graphics.Color;

/**
 * An axis: its line, labels and grid lines.
 */
public abstract class AxisBase extends ComponentBase {

    int gridColor = Color.GRAY;
    int axisLineColor = Color.GRAY;
    boolean drawGridLines = true;

    /** Sets the colour of the grid lines. */
    public void a(int gridColor) {
        this.gridColor = gridColor;
    }

    /** Sets the colour of the axis line. */
    public void b(int axisLineColor) {
        this.axisLineColor = axisLineColor;
    }

    /** Whether grid lines are drawn across the chart at this axis' labels. */
    public void f(boolean drawGridLines) {
        this.drawGridLines = drawGridLines;
    }

    public int getGridColor() {
        return gridColor;
    }

    public int getAxisLineColor() {
        return axisLineColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }
}
