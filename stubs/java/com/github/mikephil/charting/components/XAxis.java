/* Stand-in for MPAndroidChart (2.x, with the obfuscated names the app calls), which no registry here serves: a chart that keeps its data and settings and draws plain lines. */
package com.github.mikephil.charting.components;

/**
 * The horizontal axis, labelled with the chart data's x labels.
 */
public class XAxis extends AxisBase {

    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private XAxisPosition position = XAxisPosition.TOP;
    private int spaceBetweenLabels = 4;

    /** Puts the axis at the top or the bottom of the chart. */
    public void a(XAxisPosition position) {
        this.position = position;
    }

    /** The least room between two labels, in characters; labels that would crowd are skipped. */
    public void d(int spaceBetweenLabels) {
        this.spaceBetweenLabels = spaceBetweenLabels;
    }

    public XAxisPosition getPosition() {
        return position;
    }

    public int getSpaceBetweenLabels() {
        return spaceBetweenLabels;
    }
}
