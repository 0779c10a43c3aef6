/* Stand-in for MPAndroidChart (2.x, with the obfuscated names the app calls), which no registry here serves: a chart that keeps its data and settings and draws plain lines. */
package com.github.mikephil.charting.data;

/**
 * One value of a chart, at an index of the chart's x labels.
 */
public class Entry {

    private final float val;
    private final int xIndex;

    public Entry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return val;
    }

    public int getXIndex() {
        return xIndex;
    }
}
