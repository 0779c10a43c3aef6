/* Stand-in for MPAndroidChart (2.x, with the obfuscated names the app calls), which no registry here serves: a chart that keeps its data and settings and draws plain lines. */
package com.github.mikephil.charting.components;

/**
 * A vertical axis (left or right), labelled with evenly spaced values.
 */
public class YAxis extends AxisBase {

    private boolean startAtZero = true;
    private int labelCount = 6;
    private boolean inverted;

    /** Whether the axis starts at zero rather than at the smallest value. */
    public void j(boolean startAtZero) {
        this.startAtZero = startAtZero;
    }

    /** Sets how many labels the axis shows; force is not needed here, as labels are always even. */
    public void a(int labelCount, boolean force) {
        // There is no upper bound, unlike MPAndroidChart, which caps the count at 25.
        this.labelCount = Math.max(2, labelCount);
    }

    /** Whether the axis runs from top to bottom. */
    public void a(boolean inverted) {
        this.inverted = inverted;
    }

    public boolean isStartAtZero() {
        return startAtZero;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public boolean isInverted() {
        return inverted;
    }
}
